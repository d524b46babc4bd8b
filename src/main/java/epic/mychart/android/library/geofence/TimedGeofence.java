/*
 * Adds a start, end and display time to a geofence, so isActive also requires the current time to
 * fall in the window. Constructors chain from three to six to seven arguments, filling in a
 * 15-minute default end and an end-based display time. The times are saved to JSON and read back
 * with one shared formatter.
 */
package epic.mychart.android.library.geofence;

import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.general.SessionInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geofence with a duration
 */
public class TimedGeofence extends MyChartGeofence {
	protected Date startTime;
	protected Date endTime;
	protected Date displayTime;
	/**
	 * Falls back to the end time when no display time is set.
	 */
	public Date getDisplayTimeOrEnd() { return displayTime == null ? endTime : displayTime; }

	protected TimedGeofence(String request, JSONObject jsonInput)
    {
        super(request, jsonInput);
		// Start and end are parsed together, so if either fails both become null and isActive is
		// then always false.
		try {
			// will throw ParseException e if the date is not in the specified format
			startTime = dateFormat.parse(jsonInput.getString(JSON_KEY_START_TIME));
			endTime = dateFormat.parse(jsonInput.getString(JSON_KEY_END_TIME));
		}
		catch (Exception e) {
			startTime = null;  // default to null
			endTime = null;
		}
        // Display time is parsed on its own, so a missing display key does not clear the window.
        try {
            displayTime = dateFormat.parse(jsonInput.getString(JSON_KEY_DISPLAY_TIME));
        }
        catch (Exception e) {
            displayTime = null;
        }
    }
	
	public TimedGeofence(String request, LatLng mapLatLng, Date start)
	{
		// With no end, the window runs 15 minutes from start, so 14:00 gives 14:15, and
		// displayTime stays null.
		this(request, SessionInfo.getCurrentOrgId(), mapLatLng, start, null, 100.0F);
	}

	TimedGeofence(String request, String org, LatLng mapLatLng, Date start, Date end, float mapRadius)
	{
		// Uses the end as the display time.
		this(request, org, mapLatLng, start, end, end, mapRadius);
	}

	TimedGeofence(String request, String org, LatLng mapLatLng, Date start, Date end, Date display, float mapRadius) {
		super(request, org, mapLatLng, mapRadius);
		
		startTime = start;
		
		// If no end time is specified, 15 minutes is used as a default interval
		if (end == null) 
		{
			// start must be non-null here, or setTime throws.
			Calendar cal = Calendar.getInstance();
			cal.setTime(start);
			cal.add(Calendar.MINUTE, 15);
			endTime = cal.getTime();
		}
		else
		{
			endTime = end;
		}

		// If no display time is specified, the given end is used
		if (display == null)
		{
			// Copies the end argument, not the computed endTime, so when both are null the
			// 15-minute default does not become the display time.
			displayTime = end;
		}
		else
		{
			displayTime = display;
		}
	}

	@Override
    public GeofenceType getFenceType() { return GeofenceType.TIMED; }
	
	public Date getStartTime2 () {return startTime;}

	public Date getEndTime () {return endTime;}

	// If a geofence is outside the specified interval, it is not to be considered active
	public boolean isActive()
	{
		// The start is inclusive and the end exclusive: for 8:30 to 10:00 the fence is active at
		// 8:30 and inactive at 10:00. The organization check from the base class must also pass.
		boolean active = false;
		Calendar cal = Calendar.getInstance();
		Date currentTime = cal.getTime();
		if (super.isActive() && startTime != null && endTime != null &&
				(currentTime.after(startTime) || currentTime.equals(startTime)) &&
				currentTime.before(endTime))
		{
			active = true;
		}
		return active;
	}
	
	@Override
	protected void populateJson()
	{
		super.populateJson();
		if (json != null) {
			try {
				json.put(JSON_KEY_START_TIME, dateFormat.format(startTime));
				json.put(JSON_KEY_END_TIME, dateFormat.format(endTime));
				// A null display time is left out, so reloading gives null and getDisplayTimeOrEnd
				// falls back to the end.
				if (displayTime != null) {
					json.put(JSON_KEY_DISPLAY_TIME, dateFormat.format(displayTime));
				}
			}
			catch (JSONException je) {
				json = null;
			}
		}
	}

    /**
     * The pattern has no time zone, so times are written and parsed in the device's default zone.
     */
    protected static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	private static final String JSON_KEY_START_TIME = "fence.startTime";
	private static final String JSON_KEY_END_TIME = "fence.endTime";
	private static final String JSON_KEY_DISPLAY_TIME = "fence.displayTime";
}
