package com.ixlato.nationwide;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlato.nationwide.utils.PreferenceUtils;
import com.ixlato.stubserver.StubServer;

import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the P8 tests that run the real NationwideApplication against the stand-in server:
 * one server per test JVM, waiting for the app's background work, and the per-process state that
 * a new Application of the next test must not inherit (Koin, the cached preferences).
 */
public final class AppDriver {

    private static StubServer server;

    private AppDriver() {
    }

    /** Starts the stand-in server once (before the app reads nationwide.api.url). */
    public static synchronized StubServer server() {
        if (server == null) server = StubServer.startForApp();
        return server;
    }

    /** Ends one test's app: a process holds one Koin and one PreferenceUtils store. */
    public static void tearDown() throws Exception {
        GlobalContextExtKt.stopKoin();
        Field prefs = PreferenceUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** Runs the main looper until the condition holds (background calls to the server included). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    public static void idle() {
        idleUntil("nothing", () -> true);
    }

    /** The requests with this method and path that the server received. */
    public static List<StubServer.Request> requests(String method, String path) {
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request r : server().requests()) {
            if (r.method.equals(method) && r.path.equals(path)) found.add(r);
        }
        return found;
    }

    /** Waits for the activity to start another one and returns the intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil("an activity started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds, creates, starts and resumes the activity of the intent, and lets it settle. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Finds the visible view with this text under root, for a tap. */
    public static View findByText(View root, CharSequence text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView
                && text.toString().contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
