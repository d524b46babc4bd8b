/*
 * Stand-in for the patient-portal SDK's WPAPIMessages (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.messages;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.IWPProvider;

public final class WPAPIMessages {

    private WPAPIMessages() {
    }

    public static Intent makeMessageListIntent(Context context) {
        return FeatureActivity.makeIntent(context, "MessageList");
    }

    public static WPAccessResult accessResultForMessageList() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeComposeMessageIntent(Context context) {
        return FeatureActivity.makeIntent(context, "ComposeMessage");
    }

    public static WPAccessResult accessResultForComposeMessage() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeComposeCustomerServiceMessageIntent(Context context) {
        return FeatureActivity.makeIntent(context, "ComposeCustomerServiceMessage");
    }

    public static WPAccessResult accessResultForComposeCustomerServiceMessage() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeComposeMessageIntent(Context context, IWPProvider provider) {
        return makeComposeMessageIntent(context).putExtra(FeatureActivity.EXTRA_ID, provider == null ? null : provider.toString());
    }

    public static Intent makeMessageDetailsIntent(Context context, String messageId) {
        return FeatureActivity.makeIntent(context, "MessageDetails").putExtra(FeatureActivity.EXTRA_ID, messageId);
    }

    public static WPAccessResult accessResultForMessageDetails() {
        return WPAccessResult.forSignedInUser();
    }
}
