/*
 * Stand-in for the patient-portal SDK's MedicationsFragment (the SDK is not in the tree and no registry serves it):
 * the native medications list; the stand-in shows the feature's web page instead.
 */
package epic.mychart.android.library.medications;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

public final class MedicationsFragment {

    private MedicationsFragment() {
    }

    /** The current patient's medications page; null when nobody is signed in. */
    public static Fragment newInstance() {
        PatientContext patient = ContextProvider.get().getCurrentPatientContext();
        return patient == null ? null : MyChartWebViewFragment.newInstance(new MyChartWebArgs(patient, patient, "medslist", null));
    }
}
