/*
 * Stand-in for the patient-portal SDK's ComposeActivity (the SDK is not in the tree and no registry serves it):
 * composing a message.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

import com.brivitra.patientengagement.core.component.IMessageComponentAPI.IMessageProvider;

import epic.mychart.android.library.sharedmodel.Provider;

/** Opens the stand-in's screen for the feature "ComposeMessage". */
public final class ComposeActivity {

    public static final String FEATURE = "ComposeMessage";

    private ComposeActivity() {
    }

    /** A message to the provider (the provider travels with the intent). */
    public static Intent makeIntentForProvider(Context context, Provider provider) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, provider.getId())
                .putExtra("provider", provider);
    }

    public static Intent makeIntentForMessageProvider(Context context, IMessageProvider provider) {
        return FeatureActivity.makeIntent(context, FEATURE);
    }
}
