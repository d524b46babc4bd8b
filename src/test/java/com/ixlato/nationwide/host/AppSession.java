package com.ixlato.nationwide.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlato.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the start command, as a person's hand on a device: the real application from the
 * manifest, then its launcher activity, following each activity that is started. It prints the
 * screen and reads commands: "tap TEXT-OR-ID", "type ID TEXT", "back", "screen", "quit".
 * Not a test: {@link AppHost} runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final PrintStream out = System.out;

    @Test
    public void run() throws Exception {
        out.println("Stand-in server: " + System.getProperty(StubServer.URL_PROPERTY));
        Class<? extends Activity> launcher = Class.forName("com.ixlato.nationwide.ui.splash.SplashActivity")
                .asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(launcher).setup());
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                act(line);
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
            settle();
            print();
        }
    }

    private void act(String line) {
        String[] words = line.split("\\s+", 3);
        Activity activity = top();
        switch (words[0]) {
            case "screen":
                return;
            case "back":
                activity.onBackPressed();
                return;
            case "tap": {
                String what = line.substring(4).trim();
                View view = find(activity.getWindow().getDecorView(), what);
                if (view == null) throw new IllegalArgumentException("no visible view " + what);
                View clickable = view;
                while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                (clickable != null && clickable.isClickable() ? clickable : view).performClick();
                return;
            }
            case "type": {
                if (words.length < 3) throw new IllegalArgumentException("type ID TEXT");
                View view = find(activity.getWindow().getDecorView(), words[1]);
                if (!(view instanceof EditText)) throw new IllegalArgumentException("no field " + words[1]);
                ((EditText) view).setText(words[2]);
                return;
            }
            default:
                throw new IllegalArgumentException("commands: tap TEXT-OR-ID, type ID TEXT, back, screen, quit");
        }
    }

    /** Runs the main looper until the app is quiet, following started and finished activities. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 40; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            Activity top = top();
            Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
            if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
                changed = true;
            }
            if (stack.isEmpty()) {
                out.println("The app has closed.");
                return;
            }
            if (!changed) {
                Thread.sleep(50);
                if (shadowOf(Looper.getMainLooper()).isIdle() && round > 4) return;
            }
        }
    }

    private void startActivity(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            out.println("! not an activity of the app: " + intent);
            return;
        }
        if (!stack.isEmpty()) stack.peek().pause().stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().destroy();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void print() {
        Activity activity = top();
        if (activity == null) return;
        out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        dump(activity.getWindow().getDecorView(), "  ");
        out.println("> ");
        out.flush();
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? null : name(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text == null || text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private static View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() != View.NO_ID && what.equals(name(view))) return view;
        if (view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }
}
