/*
 * Stand-in for the patient-portal SDK's WPAPIInsurance (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.insurance;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIInsurance {

    private WPAPIInsurance() {
    }

    public static Intent makeInsuranceIntent(Context context) {
        return FeatureActivity.makeIntent(context, "Insurance");
    }

    public static WPAccessResult accessResultForInsurance() {
        return WPAccessResult.forSignedInUser();
    }
}
