/*
 * Stand-in for the patient-portal SDK's PatientAssignedQuestionnaireWebViewActivity (the SDK is not in the tree and no registry serves it):
 * a questionnaire assigned to the patient.
 */
package epic.mychart.android.library.todo;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

/** Opens the stand-in's screen for the feature "Questionnaires". */
public final class PatientAssignedQuestionnaireWebViewActivity {

    public static final String FEATURE = "Questionnaires";

    private PatientAssignedQuestionnaireWebViewActivity() {
    }

    public static Intent makeIntent(Context context, String organizationId, String providerId, String csn) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, csn)
                .putExtra("orgId", organizationId).putExtra("providerId", providerId);
    }
}
