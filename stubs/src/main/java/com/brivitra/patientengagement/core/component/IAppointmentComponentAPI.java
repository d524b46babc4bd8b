/*
 * Stand-in for the patient-portal SDK's IAppointmentComponentAPI (the SDK is not in the tree and no registry serves it):
 * appointment screens the components open (eCheck-in, visit details, scheduling, health advisories).
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.Date;

public interface IAppointmentComponentAPI {
    /** A provider that can be scheduled with. */
    interface IAppointmentProvider {
        String getId();

        String getNormalizedId();

        String getName();

        String getPcpType();

        Date getOutOfContactEndDate();

        boolean isPcp();

        boolean canDirectSchedule();

        String getImageUrl();

        PEOrganizationInfo getPEOrganization();
    }

    ComponentAccessResult hasAccessForHealthAdvisoryActivity(PatientContext patientContext);

    Intent getHealthAdvisoryActivityIntent(PatientContext currentPatientContext, Context ctx, String advisoryName,
                                           String advisoryDescription, String detailWebViewUrl, String response);

    Intent getHealthAdvisoryScheduleAppointmentActivityIntent(PatientContext currentPatientContext, Context ctx, String orgId,
                                                              String apptTypeId, boolean refreshWebResources);

    ComponentAccessResult hasAccessForEcheckinActivity(PatientContext patientContext);

    Intent getEcheckinActivityIntent(PatientContext patientContext, Context ctx, String apptId);

    ComponentAccessResult hasAccessForFutureAppointmentActivity(PatientContext patientContext);

    Intent getFutureAppointmentActivityIntent(PatientContext patientContext, Context ctx, String csn, String organizationId);

    ComponentAccessResult hasAccessForWebScheduling();

    Intent getCareTeamSchedulingIntent(Context ctx, IAppointmentProvider appointmentProvider);
}
