/*
 * Stand-in for the patient-portal SDK's WPAPIDocumentCenter (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls: the document center is the application component's document hub page,
 * in the component host; allowed while signed in.
 */
package epic.mychart.android.library.api.documentcenter;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentHostActivity;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIDocumentCenter {

    private WPAPIDocumentCenter() {
    }

    public static Intent makeDocumentCenterIntent(Context context) {
        return ComponentHostActivity.makeIntent(context, ComponentHostActivity.DOCUMENT_HUB);
    }

    public static WPAccessResult accessResultForDocumentCenter() {
        return WPAccessResult.forSignedInUser();
    }
}
