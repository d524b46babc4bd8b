/*
 * Stand-in for the patient-portal SDK's WPAPIToDo (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.todo;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIToDo {

    private WPAPIToDo() {
    }

    public static Intent makeToDoIntent(Context context) {
        return FeatureActivity.makeIntent(context, "ToDo");
    }

    public static WPAccessResult accessResultForToDo() {
        return WPAccessResult.forSignedInUser();
    }
}
