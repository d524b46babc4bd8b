/*
 * Stand-in for the patient-portal SDK's WPAPIShareEverywhere (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.shareeverywhere;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIShareEverywhere {

    private WPAPIShareEverywhere() {
    }

    public static Intent makeShareEverywhereIntent(Context context) {
        return FeatureActivity.makeIntent(context, "ShareEverywhere");
    }

    public static WPAccessResult accessResultForShareEverywhere() {
        return WPAccessResult.forSignedInUser();
    }
}
