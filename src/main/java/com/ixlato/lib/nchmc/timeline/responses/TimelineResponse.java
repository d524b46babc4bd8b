/*
 * Gson model that TimelineUtils.getPreparedTimeline reads: every timeline's groups are merged into
 * one, and the completed ids flag finished events.
 */
package com.ixlato.lib.nchmc.timeline.responses;

import com.ixlato.lib.nchmc.timeline.data.Timeline;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineResponse {

	@SerializedName("timelines")
	@Expose
	private List<Timeline> timelines;

	/**
	 * Ids compared against TimelineData ids in setCompletedEvents; a null or empty list leaves
	 * completion flags unchanged.
	 */
	@SerializedName("completed_events")
	@Expose
	private List<String> completedEvents;

	public List<Timeline> getTimelines() {
		return timelines;
	}

	public List<String> getCompletedEvents() {
		return completedEvents;
	}

}
