/*
 * Stand-in for the patient-portal SDK's WPAPIFamilyAccess (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.familyaccess;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIFamilyAccess {

    private WPAPIFamilyAccess() {
    }

    public static Intent makeFamilyAccessIntent(Context context) {
        return FeatureActivity.makeIntent(context, "FamilyAccess");
    }

    public static WPAccessResult accessResultForFamilyAccess() {
        return WPAccessResult.forSignedInUser();
    }
}
