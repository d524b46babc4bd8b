/*
 * Stand-in for the patient-portal SDK's WPAPISpringboard (the SDK is not in the tree and no
 * registry serves it): the portal's home screen of features.
 */
package epic.mychart.android.library.api.springboard;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPISpringboard {

    private WPAPISpringboard() {
    }

    public static Intent makeSpringboardIntent(Context context) {
        return new Intent(context, SpringboardActivity.class);
    }

    public static WPAccessResult accessResultForSpringboard() {
        return WPAccessResult.forSignedInUser();
    }
}
