/*
 * Stand-in for the patient-portal SDK's WebSchedulingActivity (the SDK is not in the tree and no registry serves it):
 * scheduling in the portal web view.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI.IAppointmentProvider;

/** Opens the stand-in's screen for the feature "Scheduling". */
public final class WebSchedulingActivity {

    public static final String FEATURE = "Scheduling";

    private WebSchedulingActivity() {
    }

    /** Scheduling an appointment type at an organization. */
    public static Intent makeAppointmentTypeIntent(Context context, String orgId, String apptTypeId, boolean refreshWebResources) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, apptTypeId)
                .putExtra("orgId", orgId).putExtra("refreshWebResources", refreshWebResources);
    }

    /** Scheduling with one provider. */
    public static Intent makeProviderIntent(Context context, IAppointmentProvider provider) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, provider.getId());
    }
}
