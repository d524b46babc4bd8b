/*
 * Reads and writes the app's saved flags and values, such as terms acceptance, the rating prompt
 * counter, a GUID, the cached drawer JSON, blog text and per-medication flags. Every accessor
 * first calls a builder that opens one private SharedPreferences file through the application
 * context the first time and keeps it in a static field. It then reads with a fixed default or
 * writes with apply, which updates memory at once and saves to disk in the background. The
 * "default" builder only delegates, so all keys live in one store whichever builder a method
 * calls.
 */
package com.ixlato.nationwide.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static final String PREFERENCES_GUID = "guid";

    public static final String PREFERENCE_ACCOUNTS = "accounts";

    public static final String PREF_KEY_RATING_COUNT = "rating_count";
    public static final String PREF_KEY_HAS_SHOWN_RATING_DIALOG = "has_shown_rating_dialog";
    public static final String PREF_APP_VERSION = "pref_app_version";
    public static final String NAV_DRAWER_ITEMS_JSON = "nav_drawer_items_json";
    public static final String BLOG_700_CACHE = "blog_700_cache";
    public static final String DEFAULT_HOME_SCREEN_POSITION = "default_home_screen_position";
    public static final String HAS_SHOWN_INTRO = "has_shown_intro";
    public static final String NOTIFICATION_STATE_TIMELINE = "notif_state_timeline";

    /**
     * Number of counted events at which the rating prompt becomes due.
     */
    private static final int SHOW_DIALOG_COUNT = 3;
    public static final String PREFERENCE_MEDS = "meds";
    public static final String PREFERENCE_TERMS = "terms";

    /**
     * Both builders set this only while it is null, always to the "NationwidePreferences" file,
     * so every call uses the same store.
     */
    private static SharedPreferences prefs;


    /**
     * True once the counter reaches SHOW_DIALOG_COUNT and the prompt has not been marked as shown.
     * With a count of 2 it returns false, and after one more incrementRatingDialogCount it returns
     * true until setHasShownRatingDialog(true) is called.
     */
    public static boolean showRatingDialog(Context context) {
        buildSharedPreferences(context);
        int ratingCount = prefs.getInt(PREF_KEY_RATING_COUNT, 0);
        return ratingCount >= SHOW_DIALOG_COUNT && !getHasShownRatingDialog(context);
    }

    public static boolean getHasShownRatingDialog(Context context) {
        buildSharedPreferences(context);
        return prefs.getBoolean(PREF_KEY_HAS_SHOWN_RATING_DIALOG, false);
    }

    public static void setHasShownRatingDialog(Context context, boolean hasShown) {
        buildSharedPreferences(context);
        prefs.edit().putBoolean(PREF_KEY_HAS_SHOWN_RATING_DIALOG, hasShown).apply();
    }

    public static void incrementRatingDialogCount(Context context) {
        buildSharedPreferences(context);
        // Starts from 0 when no count is stored, so the first call saves 1.
        int ratingCount = prefs.getInt(PREF_KEY_RATING_COUNT, 0) + 1;
        prefs.edit().putInt(PREF_KEY_RATING_COUNT, ratingCount).apply();
    }

    public static boolean getNotificationStateTimeline(Context context) {
        buildSharedPreferences(context);
        // Defaults to true, so timeline notifications count as on until they are switched off.
        return prefs.getBoolean(NOTIFICATION_STATE_TIMELINE, true);
    }

    public static void setNotificationStateTimeline(Context context, boolean notificationStateTimeline) {
        buildSharedPreferences(context);
        prefs.edit().putBoolean(NOTIFICATION_STATE_TIMELINE, notificationStateTimeline).apply();
    }

    /**
     * Any exception falls back to position 0, for example a ClassCastException when the key holds
     * a value that is not an int.
     */
    public static int getDefaultHomeScreenPosition(Context context) {
        try {
            buildDefaultSharedPreferences(context);
            return prefs.getInt(DEFAULT_HOME_SCREEN_POSITION, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static void setDefaultHomeScreenPosition(Context context, int defaultHomeScreenPosition) {
        buildDefaultSharedPreferences(context);
        prefs.edit().putInt(DEFAULT_HOME_SCREEN_POSITION, defaultHomeScreenPosition).apply();
    }

    public static void setTermsAccepted(Context context, boolean accepted) {
        buildSharedPreferences(context);
        prefs.edit().putBoolean(PREFERENCE_TERMS, accepted).apply();
    }

    public static boolean getTermsAccepted(Context context) {
        buildSharedPreferences(context);
        return prefs.getBoolean(PREFERENCE_TERMS, false);
    }

    public static void setAccountScreenSeen(Context context, boolean seen) {
        buildSharedPreferences(context);
        prefs.edit().putBoolean(PREFERENCE_ACCOUNTS, seen).apply();
    }

    public static boolean getAccountScreenSeen(Context context) {
        buildSharedPreferences(context);
        return prefs.getBoolean(PREFERENCE_ACCOUNTS, false);
    }

    /**
     * Each medication gets its own key made by appending its id to the prefix, so id "42" maps to
     * key "meds42".
     */
    public static void setMedsAdded(Context context, String medId, boolean added) {
        buildSharedPreferences(context);
        prefs.edit().putBoolean(PREFERENCE_MEDS + medId, added).apply();
    }

    public static boolean getMedsAdded(Context context, String medId) {
        buildSharedPreferences(context);
        return prefs.getBoolean(PREFERENCE_MEDS + medId, false);
    }

    public static String getGUID(Context context) {
        buildSharedPreferences(context);
        // Null when no GUID has been stored yet.
        return prefs.getString(PREFERENCES_GUID, null);
    }

    public static void setGUID(Context context, String token) {
        buildSharedPreferences(context);
        prefs.edit().putString(PREFERENCES_GUID, token).apply();
    }

    public static String getNavigationDrawerItemsJson(Context context) {
        buildSharedPreferences(context);
        // Returns an empty string, not null, when nothing is cached.
        return prefs.getString(NAV_DRAWER_ITEMS_JSON, "");
    }

    public static void setNavigationDrawerItemsJson(Context context, String json) {
        buildSharedPreferences(context);
        prefs.edit().putString(NAV_DRAWER_ITEMS_JSON, json).apply();
    }

    public static void setBlog700Cache(Context context, String cache) {
        buildDefaultSharedPreferences(context);
        prefs.edit().putString(BLOG_700_CACHE, cache).apply();
    }

    public static String getBlog700Cache(Context context) {
        buildSharedPreferences(context);
        // Reads the same store that setBlog700Cache writes through the other builder, since both
        // builders open the same file.
        return prefs.getString(BLOG_700_CACHE, null);
    }

    public static void setHasShownIntro(Context context, boolean hasShown) {
        buildDefaultSharedPreferences(context);
        prefs.edit().putBoolean(HAS_SHOWN_INTRO, hasShown).apply();
    }

    public static boolean hasShownIntro(Context context) {
        buildDefaultSharedPreferences(context);
        return prefs.getBoolean(HAS_SHOWN_INTRO, false);
    }

    /**
     * Uses the application context so the static field holds no reference to an activity;
     * MODE_PRIVATE keeps the file to this app.
     */
    private static void buildSharedPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("NationwidePreferences",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Delegates entirely, so methods that call this use the same keys and store as all the others.
     */
    private static void buildDefaultSharedPreferences(Context context) {
        buildSharedPreferences(context);
    }
}
