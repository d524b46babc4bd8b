/*
 * Stand-in for the patient-portal SDK's WPAPIShareEverywhere (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls: Share Everywhere is the application component's sharing hub page
 * (the portal's "sharemyrecord"), in the component host; allowed while signed in.
 */
package epic.mychart.android.library.api.shareeverywhere;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentHostActivity;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIShareEverywhere {

    private WPAPIShareEverywhere() {
    }

    public static Intent makeShareEverywhereIntent(Context context) {
        return ComponentHostActivity.makeIntent(context, ComponentHostActivity.SHARING_HUB);
    }

    public static WPAccessResult accessResultForShareEverywhere() {
        return WPAccessResult.forSignedInUser();
    }
}
