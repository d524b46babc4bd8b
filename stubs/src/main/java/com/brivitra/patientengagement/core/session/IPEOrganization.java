/*
 * Stand-in for the patient-portal SDK's IPEOrganization (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

public interface IPEOrganization {
    boolean isFeatureAvailable(SupportedFeature feature);

    IPETheme getTheme();

    String getWebsiteName();

    String getIdentifier();
}
