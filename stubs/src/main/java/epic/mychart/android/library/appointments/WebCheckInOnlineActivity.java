/*
 * Stand-in for the patient-portal SDK's WebCheckInOnlineActivity (the SDK is not in the tree and no registry serves it):
 * eCheck-in for an appointment.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/** Opens the stand-in's screen for the feature "ECheckIn". */
public final class WebCheckInOnlineActivity {

    public static final String FEATURE = "ECheckIn";

    private WebCheckInOnlineActivity() {
    }

    public static Intent makeIntent(Context context, String apptId, OrganizationInfo organization, Object steps,
                                    boolean fromAppointmentDetails, Object questionnaires) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, apptId)
                .putExtra("organization", organization);
    }
}
