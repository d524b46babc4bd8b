package com.ixlato.lib.locationhelper;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google Play services' fused location provider as a device answers it: the device's last known
 * location (set by the test), or the mock location in mock mode.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

    static Location deviceLocation;
    private static boolean mockMode;
    private static Location mockLocation;

    @Implementation
    protected Task<Void> setMockMode(boolean isMockMode) {
        mockMode = isMockMode;
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> setMockLocation(Location location) {
        mockLocation = location;
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Location> getLastLocation() {
        return Tasks.forResult(mockMode ? mockLocation : deviceLocation);
    }
}
