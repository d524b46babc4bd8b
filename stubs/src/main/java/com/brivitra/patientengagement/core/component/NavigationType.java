/*
 * Stand-in for the patient-portal SDK's NavigationType (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

public enum NavigationType {
    NEW_WORKFLOW,
    DRILLDOWN
}
