/*
 * Stand-in for the patient-portal SDK's IWPAlert (the SDK is not in the tree and no registry
 * serves it): one thing waiting for a patient in the portal; its sub-interfaces tell the kind.
 */
package epic.mychart.android.library.api.alerts;

import android.content.Context;

import epic.mychart.android.library.api.patient.IWPPatient;

public interface IWPAlert {
    IWPPatient getPatient();

    String getDisplayString(Context context);
}
