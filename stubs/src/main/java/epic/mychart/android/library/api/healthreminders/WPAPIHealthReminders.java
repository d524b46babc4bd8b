/*
 * Stand-in for the patient-portal SDK's WPAPIHealthReminders (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.healthreminders;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIHealthReminders {

    private WPAPIHealthReminders() {
    }

    public static Intent makeHealthRemindersIntent(Context context) {
        return FeatureActivity.makeIntent(context, "HealthReminders");
    }

    public static WPAccessResult accessResultForHealthReminders() {
        return WPAccessResult.forSignedInUser();
    }
}
