/*
 * Declares the timeline card's interactor, presenter and view roles. It also defines ViewData,
 * which carries the next-appointment text and the list of timeline events from the interactor,
 * through the presenter, to the view.
 */
package com.ixlato.nationwide.ui.child.view.views.timeline;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.nationwide.ui.child.view.views.timeline.adapter.ChildTimelineEvent;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class ChildTimelineContract {

    /**
     * Has no setters; the presenter caches one instance and hands that same instance back to the
     * view on repeat requests.
     */
    public static class ViewData {

        /**
         * Empty string when the timeline has no upcoming event group.
         */
        private String nextAppointment;
        private List<ChildTimelineEvent> times;

        public ViewData(String nextAppointment, List<ChildTimelineEvent> times) {
            this.nextAppointment = nextAppointment;
            this.times = times;
        }

        public String getNextAppointment() {
            return nextAppointment;
        }

        public List<ChildTimelineEvent> getTimes() {
            return times;
        }
    }

    public interface Interactor {
        @CheckReturnValue
        Observable<ViewData> getTimelineData(Child child);
    }

    public interface Presenter extends Mvp.Presenter<ChildTimelineContract.View> {
        void getTimelineData(Child child);
    }

    public interface View extends Mvp.View {
        void setTimelineData(ViewData data);
    }
}
