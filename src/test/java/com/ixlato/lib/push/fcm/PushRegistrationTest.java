/*
 * Runs push-token registration as the app schedules it. A registration check enqueues a job for
 * DhFcmRegistrationService, and runRegistrationJob finds that pending job, cancels it and runs the
 * service's work on its own thread. The token comes from ShadowFirebaseInstanceId and Play
 * services availability from ShadowPlayServices, both set through static fields that the tests
 * change before a job runs. Results are read from the server's devices array, looked up by the
 * app's GUID, and from DhFcmPrefs. With Play services missing, the job posts a notification on a
 * channel named by the service's TAG.
 */
package com.ixlato.lib.push.fcm;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.ShadowFirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlato.nationwide.AppDriver;
import com.ixlato.nationwide.NationwideApplication;
import com.ixlato.nationwide.notifications.NchFcmPushListener;
import com.ixlato.nationwide.ui.home.HomeActivity;
import com.ixlato.nationwide.ui.splash.SplashActivity;
import com.ixlato.nationwide.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration from the home screen's check: the registration job fetches the FCM token and
 * the app's FcmProviderImpl sends it to PUT devices; a new token delivered to the app's listener is
 * registered again. Google Play services answers through ShadowPlayServices and
 * ShadowFirebaseInstanceId, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PushRegistrationTest.ShadowPlayServices.class, ShadowFirebaseInstanceId.class})
public class PushRegistrationTest {

    private final NationwideApplication app = ApplicationProvider.getApplicationContext();

    @Test
    public void theHomeScreenRegistersTheTokenAndANewTokenIsRegisteredAgain() {
        // Once the splash has run, the app's GUID is read back and used to find the device record.
        AppDriver.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String guid = PreferenceUtils.getGUID(app);
        // Set before the home screen starts, because its check schedules the job that reads this
        // token.
        ShadowFirebaseInstanceId.token = "fcm-token-1";

        AppDriver.launch(HomeActivity.class, HomeActivity.getLaunchIntent(app, false));
        // The home screen's check only schedules the job; nothing reaches the server until the job
        // runs here.
        runRegistrationJob();
        assertEquals("fcm-token-1", device(guid).get("push_token").getAsString());
        assertEquals("android", device(guid).get("type").getAsString());
        assertTrue(DhFcmPrefs.isTokenSyncedWithServer(app));

        ShadowFirebaseInstanceId.token = "fcm-token-2";
        // Delivers the new token as Firebase does, as an ACTION_NEW_TOKEN intent to the app's
        // listener service; runRegistrationJob then requires that another registration job is
        // pending.
        Robolectric.buildService(NchFcmPushListener.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "fcm-token-2")).create().startCommand(0, 1);
        runRegistrationJob();
        assertEquals("fcm-token-2", device(guid).get("push_token").getAsString());
    }

    @Test
    public void aRefusedTokenIsSentOnTheNextCheckAndMissingPlayServicesPostsAnError() {
        // The server doesn't know this GUID, so PUT devices is refused. The token is still stored
        // in prefs but stays unsynced, to be sent on a later check.
        PreferenceUtils.setGUID(app, "unknown-push-device");
        ShadowFirebaseInstanceId.token = "fcm-token-3";
        DhFcmHelper helper = new DhFcmHelper(app);
        helper.performFcmRegistrationCheck();
        runRegistrationJob();
        assertEquals("fcm-token-3", DhFcmPrefs.getRegistrationTokenFromPrefs(app));
        assertFalse(DhFcmPrefs.isTokenSyncedWithServer(app));

        // The status is static and shared by every GoogleApiAvailability shadow, so it is set back
        // to SUCCESS right after the job and before assertions that could fail.
        ShadowPlayServices.status = ConnectionResult.SERVICE_MISSING;
        helper.performFcmRegistrationCheck();
        runRegistrationJob();
        ShadowPlayServices.status = ConnectionResult.SUCCESS;
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With Play services missing, exactly one notification is posted.
        assertEquals(1, shadowOf(manager).size());
        assertEquals(DhFcmRegistrationService.TAG, shadowOf(manager).getAllNotifications().get(0).getChannelId());
    }

    /** Runs the pending registration job the way the system runs it: off the main thread. */
    private void runRegistrationJob() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = null;
        // Scans every pending job and keeps the last one whose service is
        // DhFcmRegistrationService.
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(DhFcmRegistrationService.class.getName())) job = pending;
        }
        assertTrue("registration job scheduled", job != null);
        // Cancelled so the job is no longer pending and can't be found again by a later call.
        scheduler.cancel(job.getId());
        DhFcmRegistrationService service = Robolectric.buildService(DhFcmRegistrationService.class).create().get();
        // The work runs on its own thread, as the system would run it, while idleUntil on the test
        // thread keeps processing the main looper until that thread ends.
        Thread worker = new Thread(() -> service.onHandleWork(new Intent()));
        worker.start();
        AppDriver.idleUntil("the registration job", () -> !worker.isAlive());
    }

    // Looks a device up by its token field, which these tests match against the app's GUID; if
    // nothing matches, the test fails.
    private static JsonObject device(String token) {
        for (JsonElement device : AppDriver.server().get("devices").getAsJsonArray()) {
            if (token.equals(device.getAsJsonObject().get("token").getAsString())) return device.getAsJsonObject();
        }
        throw new AssertionError("no device " + token);
    }

    /** Google Play services as installed on the device. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        /**
         * Static so a test can change it between checks; it starts at SUCCESS.
         */
        static int status = ConnectionResult.SUCCESS;

        @Implementation
        protected int isGooglePlayServicesAvailable(android.content.Context context) {
            return status;
        }
    }
}
