/*
 * Stand-in for the patient-portal SDK's GeofenceDialogs (the SDK is not in the tree and no registry serves it):
 * the dialog shown on arriving at an appointment, and the user's geofence setting.
 */
package epic.mychart.android.library.geofence;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.appointments.AppointmentDetailLauncher;
import epic.mychart.android.library.general.PatientAccess;

public final class GeofenceDialogs {

    static final String PREFS = "mychart_geofence";
    static final String KEY_ENABLED = "geofences_enabled";

    private GeofenceDialogs() {
    }

    /** Welcomes the patient and offers the appointment's details; null without an appointment (csn). */
    public static AlertDialog createArrivalDialog(final Context context, final String csn, Date time, PatientAccess patient) {
        if (TextUtils.isEmpty(csn)) {
            return null;
        }
        String name = patient == null ? "" : patient.getNickname(context, true);
        String when = time == null ? "" : DateFormat.getTimeFormat(context).format(time);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.wp_geofence_arrival_title)
                .setMessage(context.getString(R.string.wp_geofence_arrival_message, name, when))
                .setPositiveButton(R.string.wp_geofence_arrival_view, (dialog, which) ->
                        context.startActivity(AppointmentDetailLauncher.makeIntent(context, csn, false, null, null, false)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Kept in the host app's preferences; nothing happens before the library is started. */
    public static void setGeofencesEnabled(boolean enabled) {
        WPAPIMyChartLibrary library = WPAPIMyChartLibrary.getMyChartLibrary();
        if (library != null) {
            library.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }
}
