package com.ixlato.analytics;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The analytics queue as the app builds it (NationwideApplication: a DhAnalyticsTracker with send
 * type 2 on the API base url): events go to the Room queue and reach POST analytics/ as one batch.
 * Until NationwideApplication compiles, a plain Application stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsUploadTest {

    private static final String GUID = "device-guid-42";

    private Context context;

    /** Answers like the app's AnalyticsProvider: the stored GUID as token and header. */
    private final Provider provider = new Provider();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        try {
            WorkManager.getInstance(context);
        } catch (IllegalStateException notInitialised) {
            WorkManager.initialize(context, new Configuration.Builder().build());
        }
    }

    @Test
    public void trackedEventsAreQueuedThenUploadedAsOneBatchAndDeleted() throws Exception {
        StubServer server = StubServer.startForApp();
        DhAnalyticsTracker tracker = tracker(server.baseUrl());

        tracker.sendEvent(new DhTrackerEventCompat("medical_content_viewed", "{\"id\":\"12\"}", null));
        tracker.sendEvent(new DhTrackerEventCompat("bookmark_list_viewed", null, "child-7"));

        // BATCH_IMMEDIATELY uploads 5 s after the last event of a burst.
        await(() -> server.get("analytics") instanceof JsonArray && ((JsonArray) server.get("analytics")).size() == 2);
        JsonArray events = (JsonArray) server.get("analytics");
        JsonObject first = find(events, "medical_content_viewed");
        assertEquals("{\"id\":\"12\"}", first.get("event_data").getAsString());
        assertEquals("user-1", first.get("user_id").getAsString());
        assertEquals(GUID, first.get("auth_token").getAsString());
        assertEquals("child-7", find(events, "bookmark_list_viewed").get("user_id").getAsString());

        List<StubServer.Request> uploads = uploads(server);
        assertEquals(1, uploads.size());
        assertEquals(Collections.singletonList(GUID), uploads.get(0).headers.get("Authorization"));

        // Sent rows are marked synced and deleted from the queue.
        await(() -> DhAnalyticsSingleton.getInstance().getRepository().getUnsyncedEvents().blockingFirst().isEmpty());
    }

    @Test
    public void aFailedUploadKeepsTheQueuedEvents() throws Exception {
        StubServer down = new StubServer();
        down.start(0);
        String url = down.baseUrl();
        down.stop();
        DhAnalyticsTracker tracker = tracker(url);

        tracker.sendEvent(new DhTrackerEventCompat("medical_content_viewed", null, null));
        DhAnalyticsRepository repository = DhAnalyticsSingleton.getInstance().getRepository();
        await(() -> repository.getUnsyncedEvents().blockingFirst().size() == 1);

        assertFalse(new DhAnalyticsInteractor().sendAnalytics());
        assertEquals(1, repository.getUnsyncedEvents().blockingFirst().size());
    }

    private DhAnalyticsTracker tracker(String url) {
        return new DhAnalyticsTracker(context,
                new DhAnalyticsSingleton.Builder()
                        .client(new OkHttpClient())
                        .sendType(DhAnalyticsSingleton.SendType.BATCH_IMMEDIATELY)
                        .url(url)
                        .tokenProvider(provider),
                provider);
    }

    private static List<StubServer.Request> uploads(StubServer server) {
        List<StubServer.Request> result = new java.util.ArrayList<>();
        for (StubServer.Request request : server.requests()) {
            if (request.method.equals("POST") && request.path.equals("analytics")) {
                result.add(request);
            }
        }
        return result;
    }

    private static JsonObject find(JsonArray events, String name) {
        for (JsonElement event : events) {
            if (event.getAsJsonObject().get("event_name").getAsString().equals(name)) {
                return event.getAsJsonObject();
            }
        }
        throw new AssertionError("no event " + name + " in " + events);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static final class Provider implements DhAnalyticsSingleton.TokenProvider, DhAnalyticsTracker.Provider {
        @Override public String getAnalyticsAuthToken() { return GUID; }
        @Override public Map<String, String> getAnalyticsHeaders() { return Collections.singletonMap("Authorization", GUID); }
        @Override public JsonObject getArbitraryPostData() { return null; }
        @Override public String getCurrentUserId() { return "user-1"; }
        @Override public String getCurrentAuthToken() { return GUID; }
    }
}
