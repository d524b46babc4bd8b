/*
 * Robolectric tests that drive the app's analytics through its real tracker and check the uploads
 * that StubServer records. Each test picks out its own uploads by their Authorization header, and
 * it reads the repository's unsynced events to see whether an upload deleted or kept the queued
 * events. The tests cover a burst sent as one batch and then deleted, a refused upload that leaves
 * the queue intact, and a re-initialised batch setup that uploads when called directly.
 */
package com.ixlato.analytics;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.nationwide.AppDriver;
import com.ixlato.nationwide.analytics.TabClickAnalytic;
import com.ixlato.nationwide.providers.AnalyticsProvider;
import com.ixlato.nationwide.ui.splash.SplashActivity;
import com.ixlato.nationwide.utils.PreferenceUtils;
import com.ixlato.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's analytics queue (NationwideApplication's DhAnalyticsTracker, send type 2, on the API
 * base url): events go to the Room queue and reach POST analytics/ as one batch, 5 s after the last
 * one of a burst.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private final Context app = ApplicationProvider.getApplicationContext();

    @Test
    public void trackedEventsAreQueuedThenUploadedAsOneBatchAndDeleted() {
        // The first start registers the device; its token is the analytics auth token.
        AppDriver.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The GUID stored at registration is the token the uploads carry, so it is the key for
        // filtering them below.
        String guid = PreferenceUtils.getGUID(app);
        // Snapshot of all analytics POSTs so far, so the final count check measures only this
        // test's upload.
        List<StubServer.Request> before = AppDriver.requests("POST", "analytics");

        DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(1));
        DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(2));

        // Waits for exactly one upload with this token and an empty queue, meaning both events
        // went out together and were then deleted.
        AppDriver.idleUntil("the upload", () -> uploads(guid).size() == 1 && unsynced() == 0);
        int tabClicks = 0;
        // Other kinds of event in the batch are skipped; only tab_clicked ones are counted, and
        // each must carry the device's token.
        for (JsonElement event : uploads(guid).get(0).json().getAsJsonObject().getAsJsonArray("batch_analytics")) {
            JsonObject e = event.getAsJsonObject();
            if (e.get("event_name").getAsString().equals("tab_clicked")) {
                tabClicks++;
                assertEquals(guid, e.get("auth_token").getAsString());
            }
        }
        assertEquals(2, tabClicks);
        // One more POST in total shows that the two events went as a single request.
        assertEquals(before.size() + 1, AppDriver.requests("POST", "analytics").size());
        // The periodic upload is scheduled too, for the events a failed upload keeps.
        assertFalse(workInfos().isEmpty());
    }

    @Test
    public void aRefusedUploadKeepsTheQueuedEvents() {
        // A device the server doesn't know: its upload is refused.
        PreferenceUtils.setGUID(app, "unknown-analytics-device");
        DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(0));

        AppDriver.idleUntil("the refused upload", () -> uploads("unknown-analytics-device").size() == 1);
        // After the refusal the one event is still queued.
        assertEquals(1, unsynced());
        // Calling the upload directly also reports failure, and the queue still holds the one
        // event.
        assertFalse(new DhAnalyticsInteractor().sendAnalytics());
        assertEquals(1, unsynced());
    }

    @Test
    public void aBatchSetupUploadsWhenAsked() throws Exception {
        AppDriver.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String guid = PreferenceUtils.getGUID(app);
        DhAnalyticsSingleton appSetup = DhAnalyticsSingleton.getInstance();
        // Rebuilds the analytics setup with the existing client and url, but with the batch send
        // type, an empty analytics path and tokens from AnalyticsProvider.
        DhAnalyticsSingleton.init(app, new DhAnalyticsSingleton.Builder()
                .client(appSetup.getHttpClient())
                .sendType(DhAnalyticsSingleton.SendType.BATCH)
                .url(appSetup.getUrl())
                .analyticsPath("")
                .tokenProvider(new AnalyticsProvider(app)));

        // Baseline taken before the event, so the direct upload below must add exactly one
        // request.
        int before = uploads(guid).size();

        DhTrackerSingleton.INSTANCE.sendEvent(new TabClickAnalytic(1));
        // Waits only until the event is queued; the upload is then started by hand.
        AppDriver.idleUntil("the queued event", () -> unsynced() > 0);

        // Off the main thread, as the upload worker runs it: Room refuses main-thread queries.
        assertTrue(java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> new DhAnalyticsInteractor().sendAnalytics()).get());
        assertEquals(before + 1, uploads(guid).size());
    }

    private static int unsynced() {
        // blockingFirst takes the current list of unsynced events, and its size is the length of
        // the queue.
        return DhAnalyticsSingleton.getInstance().getRepository().getUnsyncedEvents().blockingFirst().size();
    }

    private static List<StubServer.Request> uploads(String token) {
        List<StubServer.Request> found = new java.util.ArrayList<>();
        for (StubServer.Request r : AppDriver.requests("POST", "analytics")) {
            // The header is compared as a one-element list, so a request matches only when its
            // Authorization holds exactly this one value.
            if (Collections.singletonList(token).equals(r.headers.get("Authorization"))) found.add(r);
        }
        return found;
    }

    private List<WorkInfo> workInfos() {
        try {
            // Looks up the unique work named by the worker's task tag; any failure of the future
            // becomes an AssertionError.
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(DhAnalyticsWorker.getTaskTag(app)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
