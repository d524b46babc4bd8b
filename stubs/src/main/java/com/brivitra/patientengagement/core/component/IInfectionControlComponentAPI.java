/*
 * Stand-in for the patient-portal SDK's IInfectionControlComponentAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IInfectionControlComponentAPI {
    ComponentAccessResult hasAccessForCovidStatus(PatientContext patientContext);

    boolean hasAccessForLabDetails(PatientContext patientContext);

    Fragment makeCovidStatusFragment(PatientContext patientContext, String title);
}
