/*
 * Keeps one process-wide Google Play services location client and reports to a LocationCallback2
 * listener whether the device's location settings can satisfy an active and a background request.
 * startTracking stores the listener and either connects, after which onConnected runs the settings
 * check, or runs the check at once if already connected. A successful check also caches the last
 * known location when fine location is granted, and getLastLocation returns that cache, which
 * stays null until then. Only the most recent listener receives results.
 */
package epic.mychart.android.library.geofence;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import epic.mychart.android.library.utilities.PermissionUtils;

/**
 * Handles obtaining and caching an instance of a Location Services client
 */
public class LocationTracker
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static LocationTracker _instance;
    /**
     * Synchronized so concurrent first calls create one instance; the context from the first call
     * is kept, and later contexts are ignored.
     */
    public static synchronized LocationTracker getInstance(Context context)
    {
        if (_instance == null) {
            _instance = new LocationTracker(context);
        }

        return _instance;
    }

    // Google API client object for interfacing with the Location Services API
    private GoogleApiClient _apiClient;
    // Requested polling locations for background and active tracking
    private LocationRequest _activeRequest;
    private LocationRequest _backgroundRequest;
    private Location _lastLocation;
    private Context _context;
    private LocationCallback2 _listener;

    public LocationTracker(Context context) {
        _context = context;
        if (_apiClient == null) {
            buildApiClient(context);
        }
    }

    /**
     * Replaces any earlier listener, so callbacks from a check already in progress go to the new
     * one.
     */
    public void startTracking(LocationCallback2 listener) {
        _listener = listener;

        if (!_apiClient.isConnected()) {
            _apiClient.connect();
        }
        else {
            checkLocationSettings();
        }
    }

    /**
     * If the client is not connected this only starts connecting and returns; the cache is
     * refreshed later by the settings check that onConnected triggers, and only if that check
     * succeeds.
     */
    public void refreshLastLocation() {
        if (PermissionUtils.hasPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!_apiClient.isConnected()) {
                _apiClient.connect();
                return;
            }
            _lastLocation = LocationServices.FusedLocationApi.getLastLocation(_apiClient);
        }
    }

    public Location getLastLocation() { return _lastLocation; }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Once connected, check the location settings
        checkLocationSettings();
    }

    /**
     * Left empty, so a suspended connection reports nothing to the listener.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * A failed connection is reported the same way as unusable location settings.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Report a failure if connection failed
        if(_listener != null) {
            _listener.onLocationSettingsFailed();
        }
    }

    // Build the Google API client
    private synchronized void buildApiClient(Context context)
    {
        // Add listeners and API for Location Services
        _apiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // The location requests are built together with the client, so both exist before any
        // settings check can run.
        createLocationRequests();
    }

    /**
     * Active: 10,000 ms interval with 5,000 ms fastest. Background: 1000*60*60 = 3,600,000 ms (1
     * hour) with 60,000 ms (1 minute) fastest. In this class both are used only to ask whether
     * settings satisfy them; no location updates are requested with them.
     */
    private void createLocationRequests() {

        // Create active location request (for use with detecting arrivals, departures, etc.)
        _activeRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(5000);


        // Create background location request (for use with background monitoring)
        _backgroundRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(1000 * 60 * 60)
                .setFastestInterval(1000 * 60);
    }

    // Build a request using both our active and background requests
    private LocationSettingsRequest buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(_activeRequest)
                .addLocationRequest(_backgroundRequest);
        return builder.build();
    }

    private void checkLocationSettings() {
        // Runs asynchronously; the listener hears from the result callback, not from this method.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(_apiClient, buildSettingsRequest());
        result.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result vr)
            {
                // The raw ResultCallback hands over a plain Result, which is cast back to the
                // settings result this request produces.
                handleSettingsResult((LocationSettingsResult)vr);
            }

            public void handleSettingsResult(LocationSettingsResult settingsResult)
            {
                final Status status = settingsResult.getStatus();
                switch (status.getStatusCode())
                {
                    // The listener is told of success before the cached location is refreshed, so
                    // reading getLastLocation inside onLocationSettingsSuccess may still return
                    // the previous value.
                    case LocationSettingsStatusCodes.SUCCESS :
                    {
                        // callback for a successful query
                        if (_listener != null)
                        {
                            _listener.onLocationSettingsSuccess();
                        }

                        // ask for the last location if the permission is granted
                        if (PermissionUtils.hasPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            _lastLocation = LocationServices.FusedLocationApi.getLastLocation(_apiClient);
                        }

                        break;
                    }
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED :
                    {
                        if (_listener != null)
                        {
                            // The whole result is passed on because its status holds the
                            // resolution the caller can start.
                            _listener.onLocationSettingsResolutionRequired(settingsResult);
                        }
                        break;
                    }
                    // Any status code other than success or resolution required, including unknown
                    // ones, is reported as a failure.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE :
                    default:
                    {
                        // Invoke callback for a failed query
                        if (_listener != null)
                        {
                            _listener.onLocationSettingsFailed();
                        }
                    }
                }
            }
        });
    }
}
