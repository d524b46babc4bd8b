/*
 * Loads completed timeline events and the child profile from the two API services, and shapes the
 * events for the history list. getItems buckets events by content type name and records each
 * name's icon URL and plural name. It then sorts the names case-insensitively and returns them
 * with their event groups as parallel lists in a ViewModel. getChild reduces a profile response to
 * its first profile.
 */
package com.ixlato.lib.nchmc.timeline.timeline.history;

import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.child.api.ChildApiService;
import com.ixlato.lib.nchmc.child.api.ProfileResponse;
import com.ixlato.lib.nchmc.timeline.api.TimelineApiService;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventContentType;
import com.ixlato.lib.nchmc.timeline.responses.SavedEventsResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimelineHistoryInteractor implements TimelineHistoryContract.Interactor {


  private final TimelineApiService timelineApiService;
  private final ChildApiService childApiService;

  public TimelineHistoryInteractor(TimelineApiService timelineApiService,
                                   ChildApiService childApiService) {
    this.timelineApiService = timelineApiService;
    this.childApiService = childApiService;
  }

  @Override
  public Observable<TimelineHistoryContract.ViewModel> getItems(String childId) {
    // The response's events are unwrapped first; the second map step then groups them.
    return timelineApiService.getTimelineCompletedEvents(String.valueOf(1), childId)
      .map(new Function<SavedEventsResponse, List<TimelineData>>() {
        @Override
        public List<TimelineData> apply(SavedEventsResponse response) throws Exception {
          return response.getEvents();
        }
      })
      .map(new Function<List<TimelineData>, TimelineHistoryContract.ViewModel>() {
        @Override
        public TimelineHistoryContract.ViewModel apply(List<TimelineData> eventsList) throws Exception {
          Map<String, ArrayList<TimelineData>> groupedEvents = new HashMap<>();
          Map<String, String> contentTypeUrlMap = new HashMap<>();
          Map<String, String> pluralNameMap = new HashMap<>();

          Iterator<TimelineData> it = eventsList.iterator();
          while(it.hasNext()) {
            TimelineData event = it.next();
            // Each event is expected to carry a content type, whose name is the grouping key;
            // within a group, events keep their response order.
            TimelineEventContentType contentType = event.getContentType();

            if(groupedEvents.containsKey(contentType.getName())) {
              groupedEvents.get(contentType.getName()).add(event);
            } else {
              ArrayList<TimelineData> groupList = new ArrayList<>();
              groupList.add(event);
              groupedEvents.put(contentType.getName(), groupList);
            }

            // When several events share a name, the last one seen sets the icon URL and the plural
            // name.
            contentTypeUrlMap.put(contentType.getName(), contentType.getIcon());
            pluralNameMap.put(contentType.getName(), contentType.getPluralName());
          }

          // HashMap iteration order is unspecified, so these keys only get a fixed order from the
          // sort below.
          Iterator it2 = groupedEvents.keySet().iterator();
          List<String> keys = new ArrayList<>();
          List<List<TimelineData>> values = new ArrayList<>();

          while (it2.hasNext()) {
            String key = (String)it2.next();
            keys.add(key);
            values.add(groupedEvents.get(key));
          }

          // Group names are sorted case-insensitively, so "apple" sorts before "Banana". The
          // key list is sorted in place and the groups are then reordered to match.
          sortListString(keys);
          // values is rebuilt in sorted key order so that values.get(i) is the group for
          // keys.get(i). For events typed "Vaccine", "apple", "Vaccine", this gives keys [apple,
          // Vaccine] and values [[second], [first, third]].
          values.clear();
          for (String key : keys) {
            values.add(groupedEvents.get(key));
          }

          return new TimelineHistoryContract.ViewModel(keys, values, contentTypeUrlMap, pluralNameMap);
        }
      });
  }

  @Override
  public Observable<Child> getChild(String childId) {
    return childApiService.getChild(childId)
        .map(new Function<ProfileResponse, Child>() {
          @Override
          public Child apply(ProfileResponse profileResponse) throws Exception {
            // Only the first profile is used; an empty profile list throws inside map, and the
            // throw reaches the subscriber as an error.
            return profileResponse.getProfiles().get(0);
          }
        });
  }

  /**
   * Sorts in place; the caller relies on that side effect and ignores the returned reference.
   */
  private static List<String> sortListString(List<String> list) {
    Collections.sort(list, new IgnoreCaseComparatorGeneral());
    return list;
  }

  /**
   * Names that differ only in case compare equal, and Collections.sort is stable, so such names
   * keep their HashMap iteration order.
   */
  public static class IgnoreCaseComparatorGeneral implements Comparator<String>
  {

    @Override
    public int compare(String lhs, String rhs) {
      return lhs.compareToIgnoreCase(rhs);
    }
  }
}
