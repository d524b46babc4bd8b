/*
 * Stand-in for the patient-portal SDK's WPAPIQuestionnaires (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.questionnaires;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIQuestionnaires {

    private WPAPIQuestionnaires() {
    }

    public static Intent makeQuestionnairesIntent(Context context) {
        return FeatureActivity.makeIntent(context, "Questionnaires");
    }

    public static WPAccessResult accessResultForQuestionnaires() {
        return WPAccessResult.forSignedInUser();
    }
}
