/*
 * Gson model for the single-event response; TimelineEventInteractor reads only the first entry of
 * the "events" list.
 */
package com.ixlato.lib.nchmc.timeline.responses;

import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineEventResponse {

	@SerializedName("events")
	@Expose
	private List<TimelineData> events;

	public List<TimelineData> getEvents() {
		return events;
	}

}
