/*
 * Declares the three roles of the timeline screen: the Interactor returns RxJava streams that do
 * nothing until subscribed, hence CheckReturnValue; the Presenter takes the same calls plus an
 * event group argument; the View receives the loaded Timeline.
 */
package com.ixlato.lib.nchmc.timeline.timeline.main;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.timeline.data.Timeline;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class TimelineContract {

    public interface Interactor {
        @CheckReturnValue
        Completable checkEvents(String id, long date, String... ids);

        @CheckReturnValue
        Completable unCheckEvents(String id, String... ids);

        @CheckReturnValue
        Observable<Timeline> getTimeline(String id);
    }

    public interface View extends Mvp.View {
        void setTimeline(Timeline timeline);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void checkEvents(String id, String eventGroup, long date, String... ids);

        void unCheckEvents(String id, String eventGroup, String... ids);

        void getTimeline(String id);
    }
}
