/*
 * Stand-in for the patient-portal SDK's OnboardingListener (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.onboarding;

public interface OnboardingListener {
    void onOnboardingFinished();
}
