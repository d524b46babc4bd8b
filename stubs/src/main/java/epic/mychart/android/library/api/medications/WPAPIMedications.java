/*
 * Stand-in for the patient-portal SDK's WPAPIMedications (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.medications;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIMedications {

    private WPAPIMedications() {
    }

    public static Intent makeMedicationsIntent(Context context) {
        return FeatureActivity.makeIntent(context, "Medications");
    }

    public static WPAccessResult accessResultForMedications() {
        return WPAccessResult.forSignedInUser();
    }

    /** The portal 'Now' feature that stands for this screen. */
    public static String getMyChartNowFeatureName() {
        return "medications";
    }
}
