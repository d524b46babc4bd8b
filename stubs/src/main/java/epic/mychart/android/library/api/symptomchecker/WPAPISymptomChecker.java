/*
 * Stand-in for the patient-portal SDK's WPAPISymptomChecker (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.symptomchecker;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPISymptomChecker {

    private WPAPISymptomChecker() {
    }

    public static Intent makeSymptomCheckerIntent(Context context) {
        return FeatureActivity.makeIntent(context, "SymptomChecker");
    }

    public static WPAccessResult accessResultForSymptomChecker() {
        return WPAccessResult.forSignedInUser();
    }
}
