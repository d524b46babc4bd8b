/*
 * Stand-in for the patient-portal SDK's WPAPIEducation (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.education;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentHostActivity;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIEducation {

    private WPAPIEducation() {
    }

    public static Intent makeEducationIntent(Context context) {
        // The patient's education books, read in the component host.
        return ComponentHostActivity.makeIntent(context, ComponentHostActivity.EDUCATION_BOOK);
    }

    public static WPAccessResult accessResultForEducation() {
        return WPAccessResult.forSignedInUser();
    }

    /** The portal 'Now' feature that stands for this screen. */
    public static String getMyChartNowFeatureName() {
        return "education";
    }
}
