/*
 * Stand-in for the patient-portal SDK's WPAPIAccountSettings (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.accountsettings;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIAccountSettings {

    private WPAPIAccountSettings() {
    }

    public static Intent makeAccountSettingsIntent(Context context) {
        return FeatureActivity.makeIntent(context, "AccountSettings");
    }

    public static WPAccessResult accessResultForAccountSettings() {
        return WPAccessResult.forSignedInUser();
    }

    /** Whether the portal sends this device pushes; the stand-in keeps it for the session. */
    private static boolean pushEnabled = true;

    public enum WPPushNotificationsStatus { ENABLED, DISABLED }

    public enum WPSetPushNotificationsStatusResult { SUCCESS, NOT_SIGNED_IN }

    public interface WPAPIPushNotificationsListener {
        void onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult result);

        void onPushNotificationsStatusReturned(WPPushNotificationsStatus status);
    }

    public static void getPushNotificationsStatus(WPAPIPushNotificationsListener listener) {
        listener.onPushNotificationsStatusReturned(pushEnabled ? WPPushNotificationsStatus.ENABLED : WPPushNotificationsStatus.DISABLED);
    }

    public static void setPushNotificationsStatus(Context context, WPAPIPushNotificationsListener listener, boolean enable) {
        if (!accessResultForAccountSettings().equals(WPAccessResult.ACCESS_ALLOWED)) {
            listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.NOT_SIGNED_IN);
            return;
        }
        pushEnabled = enable;
        listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.SUCCESS);
    }
}
