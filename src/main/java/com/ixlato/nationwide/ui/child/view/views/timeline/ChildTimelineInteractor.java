/*
 * Fetches a child's timeline through the shared timeline API helper and converts it to the card's
 * ViewData. The conversion picks the next event group for the appointment line and wraps each
 * upcoming timeline entry in a ChildTimelineEvent for the list.
 */
package com.ixlato.nationwide.ui.child.view.views.timeline;

import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.timeline.api.TimelineApiService;
import com.ixlato.lib.nchmc.timeline.data.Timeline;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventGroup;
import com.ixlato.lib.nchmc.timeline.timeline.TimelineUtils;
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelineInteractor;
import com.ixlato.nationwide.ui.child.view.views.timeline.adapter.ChildTimelineEvent;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ChildTimelineInteractor implements ChildTimelineContract.Interactor {
    /**
     * Date pattern with a two-digit year, used only in the next-appointment text.
     */
    private static final String NEXT_DATE_FORMAT = "MM/dd/yy";

    private final TimelineApiService timelineApiService;

    public ChildTimelineInteractor(TimelineApiService timelineApiService) {
        this.timelineApiService = timelineApiService;
    }

    @CheckReturnValue
    @Override
    public Observable<ChildTimelineContract.ViewData> getTimelineData(Child child) {
        // Each emitted Timeline is mapped with the same child that was requested, because the
        // next-appointment text depends on that child.
        return TimelineInteractor.getTimelineApi(timelineApiService, child, String.valueOf(1))
                .map(mapTimelineChildToViewModel(child));
    }

    private Function<Timeline, ChildTimelineContract.ViewData> mapTimelineChildToViewModel(final Child currentChild) {
        return new Function<Timeline, ChildTimelineContract.ViewData>() {
            @Override
            public ChildTimelineContract.ViewData apply(Timeline timeline) throws Exception {
                List<ChildTimelineEvent> eventList = new ArrayList<>();
                // With no next event group, the appointment line becomes an empty string rather
                // than null.
                TimelineEventGroup nextEventGroup = TimelineUtils.getNextEventGroup(timeline);

                // The group and the child are turned into text with " : " as the separator, and
                // dates are formatted with NEXT_DATE_FORMAT.
                String nextAppointmentText = nextEventGroup != null ? TimelineUtils.getNextEventGroupText(nextEventGroup, currentChild, " : ", NEXT_DATE_FORMAT) : "";
                List<TimelineData> data = TimelineUtils.getNextEvents(timeline, -1);

                // The list keeps the order returned by getNextEvents; the size is read once before
                // the loop.
                for (int i = 0, m = data.size(); i < m; i++) {
                    TimelineData timelineData = data.get(i);
                    eventList.add(new ChildTimelineEvent(timelineData));
                }
                return new ChildTimelineContract.ViewData(nextAppointmentText, eventList);
            }
        };
    }
}
