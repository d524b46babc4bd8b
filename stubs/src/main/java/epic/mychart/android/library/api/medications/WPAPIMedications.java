/*
 * Stand-in for the patient-portal SDK's WPAPIMedications (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; the medications list is the component host's, allowed while signed in.
 */
package epic.mychart.android.library.api.medications;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentHostActivity;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIMedications {

    private WPAPIMedications() {
    }

    public static Intent makeMedicationsIntent(Context context) {
        // The patient's medications list, read in the component host.
        return ComponentHostActivity.makeIntent(context, ComponentHostActivity.MEDICATIONS);
    }

    public static WPAccessResult accessResultForMedications() {
        return WPAccessResult.forSignedInUser();
    }

    /** The portal 'Now' feature that stands for this screen. */
    public static String getMyChartNowFeatureName() {
        return "medications";
    }
}
