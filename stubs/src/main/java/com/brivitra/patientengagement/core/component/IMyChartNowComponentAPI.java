/*
 * Stand-in for the patient-portal SDK's IMyChartNowComponentAPI (the SDK is not in the tree and no registry serves it):
 * the portal's 'Now' feature.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IMyChartNowComponentAPI {
    void setMyChartNowHasShownForCurrPatient(boolean hasShown);

    /** The home page's calls. */
    Fragment getMyChartNowFullscreenFragment(PatientContext patientContext);

    boolean getMyChartNowHasShownForCurrPatient();
}
