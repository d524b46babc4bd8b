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

    /** What the status request answers (as the host reads it). */
    public enum WPSetPushNotificationsStatusResult { ENABLED, DISABLED, NOT_SIGNED_IN }

    /** What a change of the status answers: the status now in force. */
    public enum WPPushNotificationsStatus { ENABLED, DISABLED, NOT_SIGNED_IN }

    public interface WPAPIPushNotificationsListener {
        void onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult result);

        void onPushNotificationsStatusReturned(WPPushNotificationsStatus status);
    }

    public static void getPushNotificationsStatus(WPAPIPushNotificationsListener listener) {
        if (accessResultForAccountSettings() != WPAccessResult.ACCESS_ALLOWED) {
            listener.onSetPushNotificationsStatusResultReturned(WPSetPushNotificationsStatusResult.NOT_SIGNED_IN);
            return;
        }
        listener.onSetPushNotificationsStatusResultReturned(
                pushEnabled ? WPSetPushNotificationsStatusResult.ENABLED : WPSetPushNotificationsStatusResult.DISABLED);
    }

    public static void setPushNotificationsStatus(Context context, WPAPIPushNotificationsListener listener, boolean enable) {
        if (accessResultForAccountSettings() != WPAccessResult.ACCESS_ALLOWED) {
            listener.onPushNotificationsStatusReturned(WPPushNotificationsStatus.NOT_SIGNED_IN);
            return;
        }
        pushEnabled = enable;
        listener.onPushNotificationsStatusReturned(enable ? WPPushNotificationsStatus.ENABLED : WPPushNotificationsStatus.DISABLED);
    }
}
