/*
 * Stand-in for the patient-portal SDK's HealthIssuesFragment (the SDK is not in the tree and no registry serves it):
 * the health issues list; the stand-in lists none.
 */
package epic.mychart.android.library.healthsummary;

import androidx.fragment.app.Fragment;

public class HealthIssuesFragment extends Fragment {
}
