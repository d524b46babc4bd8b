/*
 * Stand-in for the patient-portal SDK's IPEPatientIndex (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

/** A patient's place in the signed-in user's list, which the web services address it by. */
public interface IPEPatientIndex {
    int getPatientIndex();
}
