/*
 * Stand-in for the patient-portal SDK's LocationCallback2 (the SDK is not in the tree and no registry serves it):
 * what LocationTracker reports about the device's location settings.
 */
package epic.mychart.android.library.geofence;

import com.google.android.gms.location.LocationSettingsResult;

public interface LocationCallback2 {
    void onLocationSettingsSuccess();

    void onLocationSettingsFailed();

    void onLocationSettingsResolutionRequired(LocationSettingsResult result);
}
