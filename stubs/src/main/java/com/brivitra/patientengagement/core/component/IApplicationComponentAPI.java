/*
 * Stand-in for the patient-portal SDK's IApplicationComponentAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import com.brivitra.patientengagement.core.session.PatientContext;

/** What the host application offers the components. */
public interface IApplicationComponentAPI {
    PatientContext getCurrentPatientContext();

    void resetIdleTimer();
}
