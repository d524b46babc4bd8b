/*
 * Stand-in for the patient-portal SDK's IMedicationsBridgingComponentAPI (the SDK is not in the tree and no registry serves it):
 * the medications list.
 */
package com.brivitra.patientengagement.core.component;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface IMedicationsBridgingComponentAPI {
    Fragment getMedicationsFragment(Activity activity);
}
