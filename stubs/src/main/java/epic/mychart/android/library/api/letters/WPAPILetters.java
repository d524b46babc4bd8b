/*
 * Stand-in for the patient-portal SDK's WPAPILetters (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.letters;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPILetters {

    private WPAPILetters() {
    }

    public static Intent makeLettersIntent(Context context) {
        return FeatureActivity.makeIntent(context, "Letters");
    }

    public static WPAccessResult accessResultForLetters() {
        return WPAccessResult.forSignedInUser();
    }
}
