/*
 * Stand-in for the patient-portal SDK's WPAPIOnMyWay (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.onmyway;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIOnMyWay {

    private WPAPIOnMyWay() {
    }

    public static Intent makeOnMyWayIntent(Context context) {
        return FeatureActivity.makeIntent(context, "OnMyWay");
    }

    public static WPAccessResult accessResultForOnMyWay() {
        return WPAccessResult.forSignedInUser();
    }
}
