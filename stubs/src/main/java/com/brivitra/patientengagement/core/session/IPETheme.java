/*
 * Stand-in for the patient-portal SDK's IPETheme (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

public interface IPETheme {
    int getTintColor();

    int getBackgroundColor();
}
