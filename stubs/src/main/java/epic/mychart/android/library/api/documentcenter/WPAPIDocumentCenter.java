/*
 * Stand-in for the patient-portal SDK's WPAPIDocumentCenter (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.documentcenter;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIDocumentCenter {

    private WPAPIDocumentCenter() {
    }

    public static Intent makeDocumentCenterIntent(Context context) {
        return FeatureActivity.makeIntent(context, "DocumentCenter");
    }

    public static WPAccessResult accessResultForDocumentCenter() {
        return WPAccessResult.forSignedInUser();
    }
}
