/*
 * Stand-in for the patient-portal SDK's ComponentAccessResult (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

public enum ComponentAccessResult {
    ACCESS_ALLOWED,
    NOT_AUTHENTICATED,
    MISSING_SECURITY,
    MISSING_SERVER_UPDATE
}
