/*
 * Stand-in for the patient-portal SDK's CommunityStatusManager (the SDK is not in the tree and no registry serves it):
 * the statuses of the linked organizations' records.
 */
package epic.mychart.android.library.community;

import android.content.Context;

public final class CommunityStatusManager {

    private static final CommunityStatusManager INSTANCE = new CommunityStatusManager();

    private String featureCheckingStatus;

    private CommunityStatusManager() {
    }

    public static CommunityStatusManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in portal links no other organizations, so there are no statuses to load. */
    public static void launchLoadingStatusRequest(Context context) {
        getInstance().featureCheckingStatus = null;
    }

    public void setFeatureIsCurrentlyCheckingStatus(String feature) {
        featureCheckingStatus = feature;
    }

    public String getFeatureCurrentlyCheckingStatus() {
        return featureCheckingStatus;
    }
}
