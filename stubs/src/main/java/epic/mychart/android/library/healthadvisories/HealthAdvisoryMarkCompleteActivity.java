/*
 * Stand-in for the patient-portal SDK's HealthAdvisoryMarkCompleteActivity (the SDK is not in the tree and no registry serves it):
 * marking a health reminder done.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

/** Opens the stand-in's screen for the feature "HealthReminders". */
public final class HealthAdvisoryMarkCompleteActivity {

    public static final String FEATURE = "HealthReminders";

    private HealthAdvisoryMarkCompleteActivity() {
    }

    public static Intent makeIntent(Context context, String advisoryName, String advisoryDescription, String detailWebViewUrl,
                                    String response) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, advisoryName)
                .putExtra("detailWebViewUrl", detailWebViewUrl).putExtra("response", response);
    }
}
