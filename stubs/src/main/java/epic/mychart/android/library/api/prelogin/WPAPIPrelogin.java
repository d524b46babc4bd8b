/*
 * Stand-in for the patient-portal SDK's WPAPIPrelogin (the SDK is not in the tree and no registry
 * serves it): the portal pages that open before sign-in.
 */
package epic.mychart.android.library.api.prelogin;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

public final class WPAPIPrelogin {

    private WPAPIPrelogin() {
    }

    public static Intent makeRecoverPasswordIntent(Context context) {
        return FeatureActivity.makeIntent(context, FeatureActivity.RECOVER_PASSWORD);
    }

    public static Intent makeRecoverUsernameIntent(Context context) {
        return FeatureActivity.makeIntent(context, FeatureActivity.RECOVER_USERNAME);
    }

    public static Intent makeSignUpIntent(Context context) {
        return FeatureActivity.makeIntent(context, FeatureActivity.SIGN_UP);
    }

    public static Intent makeResetPasswordOnMaxPasswordAttemptsExceededIntent(Context context) {
        return FeatureActivity.makeIntent(context, FeatureActivity.RESET_PASSWORD);
    }
}
