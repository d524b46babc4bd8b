/*
 * Launches HomeActivity and collects the LastLocationUpdated events posted on Rx2Bus during start.
 * With fine location granted, the Location set on ShadowFusedLocationProviderClient.deviceLocation
 * must come back as the first event. With nothing granted, the test answers home's permission
 * request with a denial, then checks the rationale dialog and that no event arrived.
 */
package com.ixlato.lib.locationhelper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.ixlato.lib.locationhelper.rx.LastLocationUpdated;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.nationwide.AppDriver;
import com.ixlato.nationwide.NationwideApplication;
import com.ixlato.nationwide.ui.home.HomeActivity;
import com.ixlato.nationwide.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device location as the home screen's My Family tab reads it on every start (DhLocationHelper,
 * posted on Rx2Bus for the urgent care item); Play services answers through
 * ShadowFusedLocationProviderClient. A refused permission shows the rationale and reads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocationProviderClient.class)
public class LocationHelperTest {

    /**
     * The application context is typed as NationwideApplication so that its shadow can grant
     * permissions.
     */
    private final NationwideApplication app = ApplicationProvider.getApplicationContext();
    /**
     * Events collected by each test's subscription; JUnit builds a new test instance per test, so
     * each test starts with an empty list.
     */
    private final List<LastLocationUpdated> posted = new ArrayList<>();

    @Test
    public void aGrantedPermissionReadsTheDevicesLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(39.9529);
        here.setLongitude(-82.9794);
        // deviceLocation is static on the shadow, so each test sets the value it needs before
        // launch.
        ShadowFusedLocationProviderClient.deviceLocation = here;

        // The subscription starts before launch, so an event posted during start is caught, and it
        // is disposed afterwards, so no later event is added.
        Disposable listening = Rx2Bus.getInstance().register(LastLocationUpdated.class).subscribe(posted::add);
        AppDriver.launch(HomeActivity.class, HomeActivity.getLaunchIntent(app, false));
        listening.dispose();

        // assertEquals compares with LastLocationUpdated's equals, so the expected coordinates are
        // exactly those set on the Location.
        assertEquals(new LastLocationUpdated(39.9529, -82.9794), posted.get(0));
    }

    @Test
    public void aRefusedPermissionShowsTheRationaleAndReadsNoLocation() {
        ShadowFusedLocationProviderClient.deviceLocation = new Location("gps");
        PreferenceUtils.setAccountScreenSeen(app, true);
        Disposable listening = Rx2Bus.getInstance().register(LastLocationUpdated.class).subscribe(posted::add);
        HomeActivity home = AppDriver.launch(HomeActivity.class, HomeActivity.getLaunchIntent(app, false));

        // With no permission granted, home asks for fine location; the test replies with the same
        // request code and names, and denies it.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
        listening.dispose();

        // The dialog's message must match the text that DhLocationHelperUtils.getRationalSortedBy
        // builds for the app.
        TextView message = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message);
        assertEquals(DhLocationHelperUtils.getRationalSortedBy(app), message.getText().toString());
        // The empty list shows that a denial posts no location event.
        assertTrue(posted.isEmpty());
    }
}
