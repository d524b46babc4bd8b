/*
 * Stand-in for the patient-portal SDK's IHealthSummaryBridgingComponentAPI (the SDK is not in the tree and no registry serves it):
 * the health issues list.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface IHealthSummaryBridgingComponentAPI {
    Fragment getHealthIssuesFragment(Context ctx);
}
