/*
 * Implements the timeline interactor on top of two API services. Loading a timeline first fetches
 * the child's profile, takes its first entry, then requests that child's timeline under a fixed
 * timeline id and converts the response with TimelineUtils. Checking and unchecking send one
 * request per event id and merge them into a single Completable.
 */
package com.ixlato.lib.nchmc.timeline.timeline.main;

import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.child.api.ChildApiService;
import com.ixlato.lib.nchmc.child.api.ProfileResponse;
import com.ixlato.lib.nchmc.timeline.api.TimelineApiService;
import com.ixlato.lib.nchmc.timeline.data.Timeline;
import com.ixlato.lib.nchmc.timeline.responses.TimelineResponse;
import com.ixlato.lib.nchmc.timeline.timeline.TimelineUtils;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

public class TimelineInteractor implements TimelineContract.Interactor {

    private final TimelineApiService timelineApiService;
    private final ChildApiService childApiService;

    /**
     * Fixed timeline id sent with every timeline request made by this instance.
     */
    private final String timelineId = String.valueOf(1);

    public TimelineInteractor(TimelineApiService timelineApiService,
                              ChildApiService childApiService) {
        this.timelineApiService = timelineApiService;
        this.childApiService = childApiService;
    }

    @CheckReturnValue
    public static Observable<Timeline> getTimelineComplete(ChildApiService childApiService,
                                                           final TimelineApiService timelineApiService,
                                                           String id,
                                                           final String timelineId) {
        return childApiService.getChild(id)
                              .map(new Function<ProfileResponse, Child>() {
                                  @Override
                                  public Child apply(ProfileResponse profileResponse) {
                                      // Only the first profile is used; an empty list makes get(0)
                                      // throw, which the map operator delivers as an error to the
                                      // subscriber.
                                      return profileResponse.getProfiles().get(0);
                                  }
                              })
                              .flatMap(new Function<Child, ObservableSource<Timeline>>() {
                                  @Override
                                  @CheckReturnValue
                                  public ObservableSource<Timeline> apply(final Child child) {
                                      // flatMap chains the timeline request after each emitted
                                      // child, so the timeline call depends on the profile result.
                                      return getTimelineApi(timelineApiService, child, timelineId);
                                  }
                              });
    }

    @CheckReturnValue
    public static Observable<Timeline> getTimelineApi(TimelineApiService timelineApiService,
                                                      final Child child,
                                                      final String timelineId) {
        return timelineApiService
                .getTimeline(timelineId, child.getId())
                .map(new Function<TimelineResponse, Timeline>() {
                    @Override
                    public Timeline apply(TimelineResponse timelineResponse) {
                        // The raw response becomes a Timeline with the timeline id and the child
                        // passed along.
                        return TimelineUtils.getPreparedTimeline(timelineResponse, timelineId, child);
                    }
                });
    }

    @Override
    public Completable checkEvents(final String id, final long date, String... ids) {
        // flatMapCompletable subscribes to every per-id request without waiting for the previous
        // one, completes once all complete and fails on the first error; with no ids it completes
        // at once.
        return Observable.fromArray(ids)
                         .flatMapCompletable(new Function<String, CompletableSource>() {
                             @Override
                             @CheckReturnValue
                             public CompletableSource apply(String s) {
                                 // A fresh body per request, holding only the date exactly as
                                 // passed in.
                                 JsonObject jsonObject = new JsonObject();
                                 jsonObject.addProperty("date", date);
                                 return timelineApiService.markTimelineEventComplete(id, s, jsonObject);
                             }
                         });
    }

    @Override
    public Completable unCheckEvents(final String id, String... ids) {
        // Same merging as checkEvents, but the incomplete call sends no body.
        return Observable.fromArray(ids)
                         .flatMapCompletable(new Function<String, CompletableSource>() {
                             @Override
                             @CheckReturnValue
                             public CompletableSource apply(String s) throws Exception {
                                 return timelineApiService.markTimelineEventIncomplete(id, s);
                             }
                         });
    }

    @Override
    public Observable<Timeline> getTimeline(String id) {
        return getTimelineComplete(childApiService, timelineApiService, id, timelineId);
    }
}
