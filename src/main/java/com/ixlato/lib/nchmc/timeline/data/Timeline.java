/*
 * Gson model of a timeline, holding an id, a name and its list of event groups. currentEventId
 * carries no Gson annotations and is managed through its setter. The event-group list can be
 * replaced after parsing.
 */
package com.ixlato.lib.nchmc.timeline.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Timeline {
    public static final int TYPE_IMMUNIZATION = 1;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("eventgroups")
    @Expose
    private List<TimelineEventGroup> eventGroups;

    private String currentEventId;

    public String getCurrentEventId() {
        return currentEventId;
    }

    public void setCurrentEventId(String currentEventId) {
        this.currentEventId = currentEventId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TimelineEventGroup> getTimelineEventGroup() {
        return eventGroups;
    }

    public void setTimelineEventGroup(List<TimelineEventGroup> eventGroups) {
        this.eventGroups = eventGroups;
    }

}
