package com.ixlato.lib.locationhelper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.webview.P1bTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device location as DhLocationHelper reads it from a screen (the locations tab's way), Play
 * services' answer given by ShadowFusedLocationProviderClient; a refused permission shows the
 * rationale that leads to the settings, and no location is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = P1bTestApp.class, shadows = ShadowFusedLocationProviderClient.class)
public class LocationHelperTest {

    public static class HostActivity extends AppCompatActivity {
    }

    private Location fetched;

    @Test
    public void aGrantedPermissionReadsTheDevicesLocation() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DhLocationHelper helper = new DhLocationHelper(activity, DhLocationHelperUtils.getRationalSortedBy(activity),
                new DhLocationHelper.Type.Last(DhLocationHelper.Accuracy.FINE, location -> fetched = location));
        Location here = new Location("test");
        here.setLatitude(39.9529);
        here.setLongitude(-82.9794);
        helper.setMockLocation(here);

        helper.startLocationRequest(false, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(fetched);
        assertEquals(39.9529, fetched.getLatitude(), 1e-6);
        assertEquals(-82.9794, fetched.getLongitude(), 1e-6);
    }

    @Test
    public void aRefusedPermissionShowsTheRationaleAndReadsNoLocation() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        String rationale = DhLocationHelperUtils.getRationalSortedBy(activity);
        DhLocationHelper helper = new DhLocationHelper(activity, rationale,
                new DhLocationHelper.Type.Last(DhLocationHelper.Accuracy.FINE, location -> fetched = location));

        helper.startLocationRequest(false, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(rationale, message.getText().toString());
        assertNull(fetched);
    }
}
