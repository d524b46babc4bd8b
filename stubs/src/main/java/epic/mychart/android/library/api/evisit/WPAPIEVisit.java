/*
 * Stand-in for the patient-portal SDK's WPAPIEVisit (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.evisit;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIEVisit {

    private WPAPIEVisit() {
    }

    public static Intent makeEvisitIntent(Context context) {
        return FeatureActivity.makeIntent(context, "Evisit");
    }

    public static WPAccessResult accessResultForEvisit() {
        return WPAccessResult.forSignedInUser();
    }
}
