/* Stand-in for the patient-portal SDK's IWPUpcomingAppointmentsAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPUpcomingAppointmentsAlert extends IWPAlert {

    /** The appointment's date as the portal shows it. */
    final class WPAppointmentDate {
        private final String formattedDate;
        private final String formattedTime;

        public WPAppointmentDate(String formattedDate, String formattedTime) {
            this.formattedDate = formattedDate;
            this.formattedTime = formattedTime;
        }

        public String getFormattedDate() {
            return formattedDate;
        }

        public String getFormattedTime() {
            return formattedTime;
        }
    }

    String getAppointmentId();

    String getProviderName();

    WPAppointmentDate getAppointmentDate();
}
