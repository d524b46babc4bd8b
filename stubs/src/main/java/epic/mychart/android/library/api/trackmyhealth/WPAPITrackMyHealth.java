/*
 * Stand-in for the patient-portal SDK's WPAPITrackMyHealth (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.trackmyhealth;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPITrackMyHealth {

    private WPAPITrackMyHealth() {
    }

    public static Intent makeTrackMyHealthIntent(Context context) {
        return FeatureActivity.makeIntent(context, "TrackMyHealth");
    }

    public static WPAccessResult accessResultForTrackMyHealth() {
        return WPAccessResult.forSignedInUser();
    }
}
