/*
 * Stand-in for the patient-portal SDK's ISharingHubWebViewComponentAPI (the SDK is not in the tree and no registry serves it):
 * the sharing hub web page.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface ISharingHubWebViewComponentAPI {
    MyChartWebViewFragment getSharingHubWebViewFragment(Context context, PatientContext patientContext);
}
