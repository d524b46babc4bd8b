/* Stand-in for the patient-portal SDK's WPAPICampaigns (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.campaigns;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPICampaigns {

    private WPAPICampaigns() {
    }

    /** The stand-in portal runs no campaigns. */
    public static WPAccessResult accessResultForCampaigns() {
        return WPAccessResult.MISSING_SECURITY;
    }
}
