/*
 * Stand-in for the patient-portal SDK's AppointmentDetailLauncher (the SDK is not in the tree and no registry serves it):
 * an appointment's detail screen.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/** Opens the stand-in's screen for the feature "FutureAppointment". */
public final class AppointmentDetailLauncher {

    public static final String FEATURE = "FutureAppointment";

    private AppointmentDetailLauncher() {
    }

    public static Intent makeIntent(Context context, String csn, boolean fromNotification, OrganizationInfo organization,
                                    Object appointment, boolean fromCalendar) {
        return FeatureActivity.makeIntent(context, FEATURE).putExtra(FeatureActivity.EXTRA_ID, csn)
                .putExtra("organization", organization);
    }
}
