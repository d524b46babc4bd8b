package com.ixlato.lib.nchmc.tools.analytics;

import com.google.gson.JsonObject;

/**
 * Event data of the journal tracker events, as JSON text.
 */
public class ToolsAnalytics {

    public static final String KEY_JOURNAL_TYPE = "journal_type";
    public static final String KEY_JOURNAL_ID = "journal_id";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";

    /**
     * The journal type and the id of the entry being edited.
     */
    public static String getJsonJournalEdit(String type, long id) {
        JsonObject json = new JsonObject();
        json.addProperty(KEY_JOURNAL_TYPE, type);
        json.addProperty(KEY_JOURNAL_ID, id);
        return json.toString();
    }

    /**
     * The journal type and the viewed history range, in seconds.
     */
    public static String getJsonJournalHistoryTime(String type, long startTime, long endTime) {
        JsonObject json = new JsonObject();
        json.addProperty(KEY_JOURNAL_TYPE, type);
        json.addProperty(KEY_START_TIME, startTime);
        json.addProperty(KEY_END_TIME, endTime);
        return json.toString();
    }
}
