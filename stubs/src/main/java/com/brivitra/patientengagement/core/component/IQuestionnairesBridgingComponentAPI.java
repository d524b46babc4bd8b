/*
 * Stand-in for the patient-portal SDK's IQuestionnairesBridgingComponentAPI (the SDK is not in the tree and no registry serves it):
 * questionnaires assigned to the patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IQuestionnairesBridgingComponentAPI {
    ComponentAccessResult hasAccessForQuestionnaireActivity(PatientContext patientContext);

    Intent getPatientAssignedQuestionnaireActivityIntent(PatientContext currentPatientContext, Context ctx, String organizationId,
                                                         String providerId, String csn);
}
