/*
 * Stand-in for the patient-portal SDK's SupportedFeature (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

public enum SupportedFeature {
    HOME_PAGE,
    COVID_STATUS,
    ENCOUNTERSPECIFIC_MEDICATIONS,
    MARK_HMTOPIC_COMPLETE,
    PATIENT_ENTERED_FLOWSHEETS
}
