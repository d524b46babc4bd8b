/*
 * Stand-in for the patient-portal SDK's IEducationWebViewComponentAPI (the SDK is not in the tree and no registry serves it):
 * an education item in the portal web view.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IEducationWebViewComponentAPI {
    ComponentAccessResult hasAccessForEducationActivity(PatientContext patientContext);

    Intent getEducationActivityIntent(PatientContext currentPatientContext, Context ctx, String itemId, String keyId,
                                      String provId, String titleText);
}
