/*
 * Stand-in for the patient-portal SDK's IComponentFragment (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

/** A component's fragment, as the host drives it. */
public interface IComponentFragment {
    /** True when the fragment handled back itself. */
    boolean handleBackNavigation();

    void onRetainedConfigurationChange();
}
