/*
 * Stand-in for the patient-portal SDK's TestResultDetailActivity (the SDK is not in the tree and no registry serves it):
 * a test result's detail screen.
 */
package epic.mychart.android.library.testresults;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

/** Opens the stand-in's screen for the feature "TestResultDetails". */
public final class TestResultDetailActivity {

    public static final String FEATURE = "TestResultDetails";

    private TestResultDetailActivity() {
    }

    public static Intent makeIntent(Context context, int patientIndex, String id, String patientId, boolean fromDxr) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, id)
                .putExtra("patientIndex", patientIndex).putExtra("patientId", patientId).putExtra("fromDxr", fromDxr);
    }
}
