/*
 * Stand-in for the patient-portal SDK's WPAPITestResults (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.testresults;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPITestResults {

    private WPAPITestResults() {
    }

    public static Intent makeTestResultsListIntent(Context context) {
        return FeatureActivity.makeIntent(context, "TestResultsList");
    }

    public static WPAccessResult accessResultForTestResultsList() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeTestResultDetailsIntent(Context context, String orderId) {
        return FeatureActivity.makeIntent(context, "TestResultDetails").putExtra(FeatureActivity.EXTRA_ID, orderId);
    }

    public static WPAccessResult accessResultForTestResultDetails() {
        return WPAccessResult.forSignedInUser();
    }

    /** The portal 'Now' feature that stands for this screen. */
    public static String getMyChartNowFeatureName() {
        return "testresults";
    }
}
