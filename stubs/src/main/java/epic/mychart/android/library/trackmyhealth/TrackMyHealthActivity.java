/*
 * Stand-in for the patient-portal SDK's TrackMyHealthActivity (the SDK is not in the tree and no registry serves it):
 * the Track My Health screen.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

/** Opens the stand-in's screen for the feature "TrackMyHealth". */
public final class TrackMyHealthActivity {

    public static final String FEATURE = "TrackMyHealth";

    private TrackMyHealthActivity() {
    }

    public static Intent makeIntent(Context context) {
        return FeatureActivity.makeIntent(context, FEATURE);
    }
}
