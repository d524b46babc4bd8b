/*
 * Stand-in for the patient-portal SDK's PatientContext (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

public class PatientContext extends UserContext {

    private final IPEPatient patient;

    PatientContext(IPEOrganization organization, IPEUser user, IPEPatient patient) {
        super(organization, user);
        this.patient = patient;
    }

    public IPEPatient getPatient() {
        return patient;
    }

    @Override
    String personId() {
        return patient == null ? null : patient.getIdentifier();
    }
}
