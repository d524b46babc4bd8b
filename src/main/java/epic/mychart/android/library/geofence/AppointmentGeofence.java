/*
 * Ties an appointment's location and time to a device geofence and reacts when the user arrives
 * there. Building from an Appointment derives the request id, time window and display time, while
 * the JSON constructor restores a fence saved through populateJson, including csn and wprId. When
 * the fence fires, onTransition checks location permission, that the session's organization
 * matches, and that the app is logged in. It then shows an arrival dialog, sends an arrival
 * broadcast, or posts a notification. The patient is looked up from wprId on each call rather than
 * stored.
 */
package epic.mychart.android.library.geofence;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.location.Geofence;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.SessionInfo;
import epic.mychart.android.library.utilities.BrandingUtils;
import epic.mychart.android.library.utilities.NotificationUtils;
import epic.mychart.android.library.utilities.PermissionUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A geofence that represents an appointment location
 */
public class AppointmentGeofence extends TimedGeofence implements IWPAppointment {
	@Override
	public IWPPatient getPatient() {
		// Resolves the patient through BrandingUtils on every call, using wprId, which is an empty
		// string when none was given or restored.
		return getPatientAccess();
	}

	private String csn;
	public String getCsn() { return csn; }

	private String wprId;
	public String getWprId() { return wprId; }
	public PatientAccess getPatientAccess() {
		return BrandingUtils.getPatientAccess(wprId);
	}

	/**
	 * The fence runs from 30 minutes before the earlier of arrival and surgery time until the
	 * surgery time. The display time is the arrival time only when arrival info may be shown. The
	 * radius is the 100 m default of a timed fence, as the appointment carries no radius of its own.
	 */
	public AppointmentGeofence(Appointment appointment, String wprIdValue)
	{
		// The request id joins the org id and CSN, so org 42 and CSN 1001 give "42|1001". The
		// fence end is the surgery time in both branches; only the display time changes.
		super(buildRequestId(SessionInfo.getCurrentOrgId(), appointment), SessionInfo.getCurrentOrgId(), appointment.getLocationLatLng(),
				computeFenceStart(appointment), appointment.getSurgeryDateTime(), (appointment.canShowArrivalInfo() ? appointment.getArrivalDateTime() : appointment.getSurgeryDateTime()), 100.0F);

		// Whitespace-only values count as missing, so csn and wprId are never null after this
		// constructor.
		if (!StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
			csn = appointment.getCsn();
		} else {
			csn = "";
		}

        if (!StringUtils.isNullOrWhiteSpace(wprIdValue)) {
            wprId = wprIdValue;
        } else {
            wprId = "";
        }
	}

	public AppointmentGeofence(String requestId, JSONObject jsonInput)
	{
		super(requestId, jsonInput);
		// Both keys are read in one try, so a missing wprId also resets a csn that was read
		// successfully; both end up empty.
		try {
			csn = jsonInput.getString(JSON_KEY_CSN);
			wprId = jsonInput.getString(JSON_KEY_WPR_ID);
		}
		catch (Exception e) {
			csn = "";
            wprId = "";
		}
	}

	@Override
	public GeofenceType getFenceType() { return GeofenceType.APPOINTMENT; }

	// The appointment time is kept as the fence end time
	@Override
	public Date getStartTime() { return endTime; }

	/**
	 * displayTime can be null after loading from JSON without a display key, so the end (surgery)
	 * time stands in for it.
	 */
	@Override
	public Date getDisplayTime() {
		if (displayTime == null) {
			return endTime;
		}
		return displayTime;
	}

	@Override
	Geofence buildGeofence() {
		// Unlike the base fence, this one expires: 1000*60*60*24*7 = 604,800,000 ms, or 7 days,
		// which still fits in an int. Alerts may be delayed up to 30,000 ms.
		return new Geofence.Builder().setRequestId(requestId)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL)
				.setCircularRegion(center.latitude, center.longitude, radius)
				.setLoiteringDelay(loiteringDelay)
				.setNotificationResponsiveness(1000 * 30)
				.setExpirationDuration(1000 * 60 * 60 * 24 * 7)
				.build();
	}

	@Override
	public void onTransition(Context context) {
		// Without fine location permission the transition is dropped with no notification.
		if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
			return;
		}

		// First verify the user is logged into the correct MyChart
		if (SessionInfo.getCurrentOrgId() == null || TextUtils.equals(SessionInfo.getCurrentOrgId(), getOrgId())) {
			// Verify MyChart is logged in
			if (MyChartManager.isAppLoggedInAndActive()) {
				// Only an Activity context can host the dialog; any other context gets the ARRIVED
				// broadcast instead. The dialog factory may return null, in which case nothing is
				// shown.
				if (context instanceof AppCompatActivity || context instanceof Activity) {
                    AlertDialog arrivalDialog = GeofenceDialogs.createArrivalDialog(context, getCsn(), getDisplayTimeOrEnd(), getPatientAccess());
					if (arrivalDialog != null) {
						arrivalDialog.show();
					}
				} else {
					broadcastTransition("epic.mychart.android.library.geofence.ARRIVED", context);
				}
			} else {
				// When not logged in, the user is notified and all geofences are turned off. The
				// wrong-organization branch below posts a notification with the same id but leaves
				// geofences enabled.
				NotificationUtils.showNotification(context, context.getString(R.string.app_name),
						context.getString(R.string.wp_geofence_correct_time_dwell_message), 199,
						getOrgId(), PendingIntent.FLAG_UPDATE_CURRENT);

				GeofenceDialogs.setGeofencesEnabled(false);
			}
		} else {
			NotificationUtils.showNotification(context, context.getString(R.string.app_name),
                    context.getString(R.string.wp_geofence_wrong_provider_error), 199,
                    getOrgId(), PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	@Override
	protected void populateJson()
	{
		super.populateJson();
		// A null json means the base class failed to build it; leaving it null makes
		// getEncryptedJson return an empty string.
		if (json != null) {
			try {
				json.put(JSON_KEY_CSN, csn);
				json.put(JSON_KEY_WPR_ID, wprId);
			}
			catch (JSONException je)
			{
				json = null;
			}
		}
	}

	// Starts 30 minutes before the arrival or surgery time, whichever is earlier
	private static Date computeFenceStart(Appointment appointment)
	{
        // Example: arrival 9:00 and surgery 10:00 give a start of 8:30; a null or later arrival
        // falls back to surgery, so 10:00 gives 9:30. The surgery time must be non-null, or before
        // and setTime throw.
        Calendar cal = Calendar.getInstance();
		if (appointment.getArrivalDateTime() != null &&
				appointment.getArrivalDateTime().before(appointment.getSurgeryDateTime())) {
			cal.setTime(appointment.getArrivalDateTime());
		} else {
			cal.setTime(appointment.getSurgeryDateTime());
		}
        cal.add(Calendar.MINUTE, -30);
		return cal.getTime();
	}

	private static String buildRequestId(String orgId, Appointment appointment)
    {
        return orgId + "|" + appointment.getCsn();
    }

	private static final String JSON_KEY_CSN = "fence.csn";
    private static final String JSON_KEY_WPR_ID = "fence.wprId";
}
