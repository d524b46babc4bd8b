/*
 * Stand-in for the patient-portal SDK's IH2GManageMyAccountComponentAPI (the SDK is not in the tree and no registry serves it):
 * refreshing what linked organizations share (community statuses).
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IH2GManageMyAccountComponentAPI {
    /** Where a community refresh was asked for. */
    enum CommunityUpdateContext {
        MANAGEMYACCOUNT
    }

    Intent getCommunityRefreshActivityIntent(PatientContext patientContext, Context ctx, CommunityUpdateContext refreshContext);

    void setFeatureIsCurrentlyCheckingStatus(String feature);

    void launchCommunityLoadingStatusRequest(Context context);

    boolean canAsynLoadingExternalData();
}
