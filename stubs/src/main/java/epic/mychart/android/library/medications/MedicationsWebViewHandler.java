/*
 * Stand-in for the patient-portal SDK's MedicationsWebViewHandler (the SDK is not in the tree and no registry serves it):
 * the medications page's web-view handler (the base behaviour).
 */
package epic.mychart.android.library.medications;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;

public class MedicationsWebViewHandler extends MyChartWebViewFragmentManager {
}
