/*
 * Stand-in for the patient-portal SDK's AppointmentFilters (the SDK is not in the tree and no registry serves it):
 * which appointments a list shows.
 */
package epic.mychart.android.library.appointments.utilities;

import epic.mychart.android.library.appointments.Models.Appointment;

public final class AppointmentFilters {

    private AppointmentFilters() {
    }

    /** A canceled appointment is not shown. */
    public static boolean isVisible(Appointment appointment) {
        return !appointment.isCanceled();
    }
}
