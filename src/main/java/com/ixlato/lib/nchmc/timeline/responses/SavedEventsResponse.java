/*
 * Gson model for a JSON body whose "events" array maps to timeline entries; the list stays null
 * when the key is absent.
 */
package com.ixlato.lib.nchmc.timeline.responses;

import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SavedEventsResponse {

	@SerializedName("events")
	@Expose
	private List<TimelineData> events;

	public List<TimelineData> getEvents() {
		return events;
	}

}
