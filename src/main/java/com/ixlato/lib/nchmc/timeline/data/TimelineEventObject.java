package com.ixlato.lib.nchmc.timeline.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an event group's "events" array: a typed bundle of timeline events.
 */
public class TimelineEventObject {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("data")
    @Expose
    private List<TimelineData> data;

    public TimelineEventObject() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Never null: an object without events gives an empty list.
     */
    public List<TimelineData> getData() {
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public void setEvents(List<TimelineData> events) {
        this.data = events;
    }
}
