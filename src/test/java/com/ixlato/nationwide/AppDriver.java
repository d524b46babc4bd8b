package com.ixlato.nationwide;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlato.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the tests that run the real NationwideApplication against the stand-in server:
 * waiting for the app's background work and following the activities it starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The stand-in server that the app of this JVM talks to. */
    public static StubServer server() {
        return StubServer.shared();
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
