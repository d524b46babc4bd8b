/*
 * Stand-in for the patient-portal SDK's WPAPIHealthSummary (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.healthsummary;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIHealthSummary {

    private WPAPIHealthSummary() {
    }

    public static Intent makeHealthSummaryIntent(Context context) {
        return FeatureActivity.makeIntent(context, "HealthSummary");
    }

    public static WPAccessResult accessResultForHealthSummary() {
        return WPAccessResult.forSignedInUser();
    }
}
