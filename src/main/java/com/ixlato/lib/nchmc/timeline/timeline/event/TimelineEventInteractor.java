/*
 * Adapts the timeline API call to the contract's single-event stream by keeping only the first
 * event of the response.
 */
package com.ixlato.lib.nchmc.timeline.timeline.event;

import com.ixlato.lib.nchmc.timeline.api.TimelineApiService;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.nchmc.timeline.responses.TimelineEventResponse;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

public class TimelineEventInteractor implements TimelineEventContract.Interactor {

	private final TimelineApiService apiService;

	public TimelineEventInteractor(TimelineApiService apiService) {
		this.apiService = apiService;
	}

	@Override
	@CheckReturnValue
	public Observable<TimelineData> getEvent(String id) {
		// An empty events list makes get(0) throw inside map, and RxJava turns that into an error
		// signal received by the presenter's error consumer.
		return apiService.getTimelineEvent(id)
			.map(new Function<TimelineEventResponse, TimelineData>() {
				@Override
				public TimelineData apply(TimelineEventResponse response) throws Exception {
					return response.getEvents().get(0);
				}
			});
	}
}
