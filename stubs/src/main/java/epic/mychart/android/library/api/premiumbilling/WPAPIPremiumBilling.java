/*
 * Stand-in for the patient-portal SDK's WPAPIPremiumBilling (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.premiumbilling;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIPremiumBilling {

    private WPAPIPremiumBilling() {
    }

    public static Intent makePremiumBillingIntent(Context context) {
        return FeatureActivity.makeIntent(context, "PremiumBilling");
    }

    public static WPAccessResult accessResultForPremiumBilling() {
        return WPAccessResult.forSignedInUser();
    }
}
