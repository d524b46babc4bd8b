/*
 * Stand-in for the patient-portal SDK's MyChartActivity (the SDK is not in the tree and no registry serves it):
 * the base of the library's own screens.
 */
package epic.mychart.android.library.customactivities;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MyChartActivity extends AppCompatActivity {
}
