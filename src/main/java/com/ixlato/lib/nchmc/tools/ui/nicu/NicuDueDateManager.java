/*
 * Stores a due date per child id in private shared preferences as one JSON object string, with
 * child ids as keys and due-date strings as values. Each read parses the whole string into a fresh
 * map. Each write reads that map, puts one entry, replacing any earlier value for the same child,
 * and saves the whole object again.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class NicuDueDateManager {
    public static final String PREF_NAME = "nicu_journal_prefs.xml";
    private static final String KEY_DUE_DATE_MAP = "key_due_date_map";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getDueDateInSeconds(Context context, String childId) {
        // Returns null when nothing is stored for this child id.
        return getUserIdToDueDateMap(context).get(childId);
    }

    private static Map<String, String> getUserIdToDueDateMap(Context context) {
        String json = getPrefs(context).getString(KEY_DUE_DATE_MAP, null);
        // A missing or empty value skips parsing and falls through to an empty map.
        if(!TextUtils.isEmpty(json)) {
            try {
                return objectToMap(new JsonParser().parse(json).getAsJsonObject());
            } catch(Exception e) {
                // Any parse error, including a value that is not a JSON object, is logged and
                // yields an empty map; a later set then writes a map holding only the new entry.
                Timber.e(e, "error parsing out the duet date map: %s", json);
            }
        }
        return new HashMap<>();
    }

    public static void setDuetDateInSeconds(Context context, String dueDateSeconds, String childId) {
        Map<String, String> map = getUserIdToDueDateMap(context);
        map.put(childId, dueDateSeconds);

        // apply writes to disk asynchronously, but later reads through the same preferences object
        // already see the new value.
        getPrefs(context).edit()
                .putString(KEY_DUE_DATE_MAP, mapToObject(map).toString()).apply();
    }

    private static Map<String, String> objectToMap(JsonObject object) {
        Map<String, String> map = new HashMap<>();

        for(Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // getAsString throws for a value that is a nested object or array; the caller's catch
            // turns that into an empty map.
            map.put(entry.getKey(), entry.getValue().getAsString());
        }

        return map;
    }

    private static JsonObject mapToObject(Map<String, String> map) {
        JsonObject object = new JsonObject();
        for(Map.Entry<String, String> entry : map.entrySet()) {
            object.addProperty(entry.getKey(), entry.getValue());
        }
        return object;
    }

}
