/* Stand-in for the patient-portal SDK's WPAPICareTeam (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.springboard;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPICareTeam {

    private WPAPICareTeam() {
    }

    public static WPAccessResult accessResultForCareTeam() {
        return WPAccessResult.forSignedInUser();
    }
}
