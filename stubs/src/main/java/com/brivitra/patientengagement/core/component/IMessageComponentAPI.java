/*
 * Stand-in for the patient-portal SDK's IMessageComponentAPI (the SDK is not in the tree and no registry serves it):
 * composing a message to a provider.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IMessageComponentAPI {
    /** Someone a message can be addressed to. */
    interface IMessageProvider {
    }

    ComponentAccessResult hasAccessForMessageActivity(PatientContext patientContext);

    Intent getMessageActivityIntent(PatientContext currentPatientContext, Context ctx, String ipmId, String recipName,
                                    String sliceCstId, String bmId, String recipDesc, boolean isCareTeamMsg,
                                    boolean isCareTeamMsgWithSlice, boolean isPatient, boolean isSpeciality,
                                    String organizationIdForTeam, boolean isOrgShown, String recipType, String lastTimeSent);

    Intent getMessageActivityIntent(PatientContext currentPatientContext, Context ctx, IMessageProvider msgProvider);
}
