/*
 * Stand-in for the patient-portal SDK's ITrackMyHealthComponentAPI (the SDK is not in the tree and no registry serves it):
 * the Track My Health screen.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface ITrackMyHealthComponentAPI {
    ComponentAccessResult hasAccessForTrackMyHealthActivity(PatientContext patientContext);

    Intent getTrackMyHealthActivityIntent(PatientContext patientContext, Context ctx);
}
