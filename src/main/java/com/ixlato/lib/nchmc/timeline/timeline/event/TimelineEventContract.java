/*
 * Groups the MVP roles of the event detail screen: the interactor loads one event by id, the
 * presenter drives the load, and the view receives the result.
 */
package com.ixlato.lib.nchmc.timeline.timeline.event;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class TimelineEventContract {

	public interface Interactor {
		@CheckReturnValue
		Observable<TimelineData> getEvent(String id);
	}

	public interface Presenter extends Mvp.Presenter<TimelineEventContract.View> {
		void getEvent(String id);
	}

	public interface View extends Mvp.View {
		void setEvent(TimelineData event);
	}
}
