/*
 * Stand-in for the patient-portal SDK's DeviceUtil (the SDK is not in the tree and no registry serves it):
 * per-device settings of the library, kept in its preferences.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;

public final class DeviceUtil {

    private static final String PREFERENCES = "epic_mychart_device";

    private DeviceUtil() {
    }

    private static SharedPreferences preferences() {
        return WPAPIMyChartLibrary.getMyChartLibrary().getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The device's id as the portal knows it (Android's id, else a name made once and kept). */
    public static String getDeviceId() {
        Context context = WPAPIMyChartLibrary.getMyChartLibrary().getApplication();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = preferences().getString("device_id", null);
            if (id == null) {
                id = java.util.UUID.randomUUID().toString();
                preferences().edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    public static String getDefaultPersonWprId(String keyConstant) {
        return preferences().getString("default_person_" + keyConstant, null);
    }

    public static void setDefaultPersonWprId(String keyConstant, String wprId) {
        preferences().edit().putString("default_person_" + keyConstant, wprId).apply();
    }

    /** The account no longer wants to be asked to set up a passcode or fingerprint. */
    public static void setPreventSecondaryLoginAlert(String account) {
        preferences().edit().putBoolean("prevent_secondary_login_alert_" + account, true).apply();
    }

    public static boolean isSecondaryLoginAlertPrevented(String account) {
        return preferences().getBoolean("prevent_secondary_login_alert_" + account, false);
    }
}
