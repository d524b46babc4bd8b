/* Stand-in for the patient-portal SDK's IWPAppointment (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.geolocation;

import java.util.Date;

import epic.mychart.android.library.api.patient.IWPPatient;

public interface IWPAppointment {
    IWPPatient getPatient();

    String getCsn();

    Date getStartTime();

    Date getDisplayTime();
}
