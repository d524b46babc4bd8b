/*
 * Stand-in for the patient-portal SDK's WPAPIAppointmentLocationManager (the SDK is not in the tree
 * and no registry serves it): arrival monitoring needs the device location, which the stand-in
 * only allows when the app holds the fine-location permission; no appointment is monitored.
 */
package epic.mychart.android.library.api.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import epic.mychart.android.library.api.general.WPAccessResult;

public final class WPAPIAppointmentLocationManager {

    public interface IWPMonitoredAppointmentUpdateCallback {
        void onUpdate(IWPAppointment appointment);
    }

    public interface IWPAppointmentArrivalCallback {
        void onArrival(Context context, IWPAppointment appointment);
    }

    private WPAPIAppointmentLocationManager() {
    }

    public static WPAccessResult accessResultForAppointmentMonitoring(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.forSignedInUser();
    }

    public static void requestUpdateForMonitoredAppointment(Context context, IWPMonitoredAppointmentUpdateCallback callback) {
        IWPAppointment appointment = getCurrentMonitoredAppointment(context);
        if (appointment != null) {
            callback.onUpdate(appointment);
        }
    }

    public static IWPAppointment getCurrentMonitoredAppointment(Context context) {
        return null;
    }
}
