/*
 * Stand-in for the patient-portal SDK's EducationWebViewActivity (the SDK is not in the tree and no registry serves it):
 * an education item in the portal web view.
 */
package epic.mychart.android.library.todo;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

/** Opens the stand-in's screen for the feature "Education". */
public final class EducationWebViewActivity {

    public static final String FEATURE = "Education";

    private EducationWebViewActivity() {
    }

    public static Intent makeIntent(Context context, String itemId, String keyId, String provId, String titleText) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, itemId)
                .putExtra("keyId", keyId).putExtra("provId", provId).putExtra("title", titleText);
    }
}
