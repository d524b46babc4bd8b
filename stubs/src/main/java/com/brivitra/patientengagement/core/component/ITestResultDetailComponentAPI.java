/*
 * Stand-in for the patient-portal SDK's ITestResultDetailComponentAPI (the SDK is not in the tree and no registry serves it):
 * a test result's detail screen.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface ITestResultDetailComponentAPI {
    ComponentAccessResult hasAccessToTestResultDetails(PatientContext patientContext, IOrganizationInfo fromOrganization);

    Intent getTestResultDetailIntent(PatientContext currentPatientContext, Context ctx, String iId, String testName,
                                     IOrganizationInfo fromOrganization, String patientId, String activityTitle);
}
