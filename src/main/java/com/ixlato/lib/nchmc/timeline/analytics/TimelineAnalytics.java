/*
 * Holds the event-name strings used when logging timeline and history actions. These are plain
 * constants with no logic attached.
 */
package com.ixlato.lib.nchmc.timeline.analytics;

public class TimelineAnalytics {

    //general
    public static final String EVENT_TIMELINE_VIEWED = "timeline_viewed";
    public static final String EVENT_TIME_LINE_CLICKED = "timeline_clicked";
    public static final String EVENT_TIMELINE_EVENT_VIEWED = "timeline_event_viewed";
    public static final String EVENT_HISTORY_VIEWED = "history_viewed";
    public static final String EVENT_SEND_HISTORY = "send_history";
}
