/*
 * Holds what every geofence shares, namely organization, request id, circular area and loitering
 * delay. It turns these into a Play services Geofence, an encrypted JSON string, and an in-area
 * test. Subclasses override getFenceType, populateJson, isActive and onTransition, and the base
 * methods call those overrides, so saved JSON and broadcasts carry the subclass's type and fields.
 * The JSON constructor reads back the keys that populateJson writes.
 */
package epic.mychart.android.library.geofence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.general.SessionInfo;
import epic.mychart.android.library.utilities.BuildInfo;
import epic.mychart.android.library.utilities.StringEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for MyChart geofences
 */
public class MyChartGeofence  {
	// Data member variables
	protected String orgId;
	protected String requestId;
	protected LatLng center;
	protected float radius;
	protected int loiteringDelay;
	protected JSONObject json;

	/**
	 * Defaults the loitering delay to 60,000 ms, one minute inside before a dwell fires.
	 */
	public MyChartGeofence(String request, String org, LatLng mapLatLng, float mapRadius) {
		this(request, org, mapLatLng, mapRadius, 60000);
	}
	
	public MyChartGeofence(String request, String org, LatLng mapLatLng, float mapRadius, int mapLoiteringDelay)
	{
		requestId = request;
		orgId = org;
		center = mapLatLng;
		// Radii under 100 are raised to 100, so 50 gives 100 and 250 stays 250. NaN also gives
		// 100, since NaN >= 100 is false.
		radius = !(mapRadius >= 100) ? 100 : mapRadius;
		loiteringDelay = mapLoiteringDelay;
	}

	protected MyChartGeofence(String request, JSONObject jsonInput)
    {
        requestId = request;
        // On any missing or bad key, center, radius and delay reset to defaults. orgId keeps
        // whatever was read before the failure, which may be null.
        try
        {
            orgId = jsonInput.getString(JSON_KEY_ORG_ID);
            double lat = jsonInput.getDouble(JSON_KEY_LATITUDE);
            double lng = jsonInput.getDouble(JSON_KEY_LONGITUDE);
            center = new LatLng(lat, lng);
            // A radius restored from JSON is not raised to the 100 minimum.
            radius = (float)jsonInput.getDouble(JSON_KEY_RADIUS);
            loiteringDelay = jsonInput.getInt(JSON_KEY_DELAY);
        }
        catch (JSONException jse) {
            // Fall back to default values
            center = new LatLng(0, 0);
            radius = 100;
            loiteringDelay = 60000;
        }
    }

	Geofence buildGeofence() {
		return new Geofence.Builder().setRequestId(requestId)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL)
				.setCircularRegion(center.latitude, center.longitude, radius)
                .setLoiteringDelay(loiteringDelay)
				.setNotificationResponsiveness(1000 * 30)
				.build();
	}

	public String getRequestId() { return requestId; }
    public GeofenceType getFenceType() {
        return GeofenceType.BASIC;
    }
    public String getOrgId() { return orgId; }
	public double getLatitude() { return center.latitude; }
	public double getLongitude() { return center.longitude; }
	public LatLng getCenter() { return center; }
	/**
	 * Rebuilds the JSON on every call through the possibly overridden populateJson, then encrypts
	 * it with the build key. The result is an empty string when building the JSON failed.
	 */
	public String getEncryptedJson() {
		populateJson();
		StringBuilder sb = new StringBuilder();
		if (json != null)
		{
			sb.append(StringEncryptor.encrypt(json.toString(), BuildInfo.keyBytes));
		}
		return sb.toString();
	}

	protected void populateJson()
	{
		try{
			json = new JSONObject();
			json.put(JSON_KEY_ORG_ID, orgId);
			json.put(JSON_KEY_TYPE, getFenceType().getType());
			json.put(JSON_KEY_LATITUDE, center.latitude);
			json.put(JSON_KEY_LONGITUDE, center.longitude);
			json.put(JSON_KEY_RADIUS, radius);
			json.put(JSON_KEY_DELAY, loiteringDelay);
		}
		catch (JSONException je)
		{
			json = null;
		}
	}

	public boolean isActive()
	{
		// With no session organization, fences of every organization count as active.
		return SessionInfo.getCurrentOrgId() == null || TextUtils.equals(SessionInfo.getCurrentOrgId(), orgId);
	}

	public boolean isInside(Location location)
	{
		if (location != null && isActive())
		{
			float[] distance = new float[1];
			Location.distanceBetween(center.latitude, center.longitude, location.getLatitude(), location.getLongitude(), distance);
			// The test is strict: with radius 100, a distance of exactly 100.0 m is outside.
			return distance[0] < radius;
		}
		return false;
	}

	// Allow derived classes to notify the broadcaster of transitions
	public void onTransition(Context context) { }
	/**
	 * Sends an ordered broadcast whose extra holds the integer fence type, such as 2 for an
	 * appointment.
	 */
	protected void broadcastTransition(String action, Context context)
	{
		Intent arrivedBroadcastIntent = new Intent(action);
		arrivedBroadcastIntent.putExtra(EXTRA_GEOFENCE_TYPE, getFenceType().getType());
		context.sendOrderedBroadcast(arrivedBroadcastIntent, null);
	}

    // Fence type enumeration
    public enum GeofenceType {
        BASIC(0),
        TIMED(1),
        APPOINTMENT(2);

        private int _type;

        GeofenceType(int type) { _type = type; }

        public int getType() { return _type; }

        /**
         * Linear scan over the constants; an unrecognized code such as 7 maps to BASIC.
         */
        public static GeofenceType getValue(int type) {
            for (GeofenceType value : values()) {
                if (value.getType() == type) { return value; }
            }

            // Assume a basic type if the specified type wasn't recognized
            return BASIC;
        }
    }

	private static final String JSON_KEY_ORG_ID = "fence.orgid";
	private static final String JSON_KEY_TYPE = "fence.type";
	private static final String JSON_KEY_LATITUDE = "fence.lat";
	private static final String JSON_KEY_LONGITUDE = "fence.long";
	private static final String JSON_KEY_RADIUS = "fence.radius";
	private static final String JSON_KEY_DELAY = "fence.delay";
	private static final String EXTRA_GEOFENCE_TYPE = "epic.mychart.android.library.geofence.MyChartGeofence#EXTRA_GEOFENCE_TYPE";
}
