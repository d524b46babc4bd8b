/*
 * Gson model for one group of timeline events. It also holds three fields the app sets after
 * parsing: timelineId, current and allEventsChecked. Completion can be read two ways.
 * isAllEventsChecked returns the stored flag, while isAllEventsCheckedLooping recomputes it from
 * the completed state of every TimelineData under the group's event objects; nothing in this class
 * keeps the two in step. getEventsSize counts the event objects and returns 0 when the list is
 * missing.
 */
package com.ixlato.lib.nchmc.timeline.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineEventGroup {
    /**
     * Has no Gson annotations; it is set through setTimelineId after parsing.
     */
    private String timelineId;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("quote")
    @Expose
    private String quote;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("days_from_start")
    @Expose
    private int daysFromStart;
    @SerializedName("events")
    @Expose
    private List<TimelineEventObject> eventObjects;

    /**
     * Has no Gson annotations; it is set through setCurrent.
     */
    private boolean current;

    private boolean allEventsChecked;

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getName() {
        return name;
    }

    public String getQuote() {
        return quote;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDaysFromStart() {
        return daysFromStart;
    }

    public List<TimelineEventObject> getTimelineEventObjects() {
        return eventObjects;
    }

    public void setTimelineEventObjects(List<TimelineEventObject> eventObjects) {
        this.eventObjects = eventObjects;
    }

    public boolean isAllEventsChecked() {
        return allEventsChecked;
    }

    /**
     * Requires eventObjects and each object's data list to be non-null. An empty group yields
     * true. Once res becomes false it never resets. The break exits only the inner loop, so the
     * remaining event objects are still visited. For example, if the first object's items are all
     * completed and the second has one incomplete item, the result is false.
     */
    public boolean isAllEventsCheckedLooping() {
        boolean res = true;
        for (int i = 0, size = eventObjects.size(); i < size; i++) {
            List<TimelineData> timelineDataList = eventObjects.get(i).getData();
            for (int j = 0, subSize = timelineDataList.size(); j < subSize; j++) {
                TimelineData data = timelineDataList.get(j);
                if (!data.isCompleted()) {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }

    public void setAllEventsChecked(boolean allEventsChecked) {
        this.allEventsChecked = allEventsChecked;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Null-safe count of event objects, not of the TimelineData items inside them.
     */
    public int getEventsSize() {
        if (eventObjects == null) {
            return 0;
        } else {
            return eventObjects.size();
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
