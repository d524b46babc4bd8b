/*
 * Stand-in for the patient-portal SDK's WPAPIBilling (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.billing;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIBilling {

    private WPAPIBilling() {
    }

    public static Intent makeBillingAccountListIntent(Context context) {
        return FeatureActivity.makeIntent(context, "BillingAccountList");
    }

    public static WPAccessResult accessResultForBillingAccountList() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeBillingEstimatesIntent(Context context) {
        return FeatureActivity.makeIntent(context, "BillingEstimates");
    }

    public static WPAccessResult accessResultForBillingEstimates() {
        return WPAccessResult.forSignedInUser();
    }
}
