/*
 * Stand-in for the patient-portal SDK's WPAPIShareEverywhere (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls: Share Everywhere is the portal's "sharemyrecord" web page, embedded
 * in the component host; allowed while signed in.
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
        return ComponentHostActivity.makeIntent(context, ComponentHostActivity.WEB_PAGE)
                .putExtra(ComponentHostActivity.EXTRA_MODE, "sharemyrecord");
    }

    public static WPAccessResult accessResultForShareEverywhere() {
        return WPAccessResult.forSignedInUser();
    }
}
