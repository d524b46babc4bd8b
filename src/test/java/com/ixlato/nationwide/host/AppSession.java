package com.ixlato.nationwide.host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.service.notification.StatusBarNotification;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.firebase.iid.ShadowFirebaseInstanceId;
import com.ixlato.lib.locationhelper.ShadowFusedLocationProviderClient;
import com.ixlato.lib.pdfviewer.PdfViewerTest;
import com.ixlato.lib.push.fcm.PushRegistrationTest;
import com.ixlato.stubserver.StubServer;
import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the start command, as a person's hand on a device: the real application from the
 * manifest, then its launcher activity, following each activity that is started. It prints the
 * screen and reads the commands listed in the README. Between commands the device's clock runs on,
 * started services run, finished activities hand their result to their starter, and an intent for
 * another app is printed as what the device would hand on, a gallery or camera hands back a picture
 * (pick FILE) and Play services deliver a push (push KEY=VALUE ...). Google Play services (location,
 * the FCM token) and the PDF renderer are the tests' shadows; the media player plays any source.
 * Not a test: {@link AppHost} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFusedLocationProviderClient.class, ShadowFirebaseInstanceId.class,
        PushRegistrationTest.ShadowPlayServices.class, PdfViewerTest.ShadowRenderer.class, PdfViewerTest.ShadowPage.class},
        // what arms the app's alarms reads now (System.currentTimeMillis) from the device's clock, which wait moves
        instrumentedPackages = "com.ixlato.lib.alarms.DhAlarmManagerHelper")
public class AppSession {

    private static final String COMMANDS = "commands: tap TEXT-OR-ID, long TEXT-OR-ID, type ID TEXT, keys TEXT, swipe [ID] [back], "
            + "scroll [ID] N, wheel ID VALUE, menu TITLE, back, allow, deny, location LAT LNG, pick FILE, "
            + "notification TEXT, dismiss TEXT, push KEY=VALUE ..., wait MINUTES, open URI, launch, screen, quit";
    private static final String GALLERY = "com.android.device.gallery";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** An activity started for a result: its starter and the request. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<Activity, Activity> starters = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();
    /** A request for another app's result (a picture from the gallery or camera) and its starter. */
    private ShadowActivity.IntentForResult outside;
    private Activity outsideStarter;
    /** Activities that finished in onCreate: Android takes them from there to onDestroy, never started. */
    private final Set<Activity> unstarted = new HashSet<>();
    private Gallery gallery;
    private Toast toast;
    private final PrintStream out = System.out;
    private Application app;

    @Test
    public void run() throws Exception {
        out.println("Stand-in server: " + System.getProperty(StubServer.URL_PROPERTY));
        app = RuntimeEnvironment.getApplication();
        // the device's clock shows the time of day
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowFirebaseInstanceId.token = "device-fcm-token";
        installOtherApps();
        gallery = Robolectric.setupContentProvider(Gallery.class, GALLERY);
        // the device's decoder: any source plays, two minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        Class<? extends Activity> launcher = Class.forName("com.ixlato.nationwide.ui.splash.SplashActivity")
                .asSubclass(Activity.class);
        stack.push(launch(launcher, null));
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                if (top() == null && !line.matches("(screen|location|notification|dismiss|push|wait|open|launch)\\b.*")) {
                    throw new IllegalStateException("the app is closed (launch starts it)");
                }
                act(line);
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
            settle();
            print();
        }
    }

    private void act(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        Activity activity = top();
        View dialog = dialog();
        switch (words[0]) {
            case "screen":
                return;
            case "back":
                if (dialog == null) {
                    // a key or a touch on the screen reaches the activity's onUserInteraction first
                    activity.onUserInteraction();
                    activity.onBackPressed();
                } else {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                return;
            case "tap":
            case "long": {
                View view = find(rest, View.class);
                // a touch on the screen (not on a dialog's or popup's own window) reaches the activity first
                if (view.getRootView() == activity.getWindow().getDecorView()) activity.onUserInteraction();
                press(view, words[0].equals("long"));
                return;
            }
            case "type": {
                if (words.length < 2) throw new IllegalArgumentException("type ID [TEXT]");
                // as a keyboard's batch edit: the field's error goes unless the app sets one again as the text changes
                EditText field = find(words[1], EditText.class);
                field.resetErrorChangedFlag();
                field.setText(words.length < 3 ? "" : words[2]);
                field.hideErrorIfUnchanged();
                return;
            }
            case "keys": {
                // a keyboard's presses go to the focused view of the dialog on top, else of the screen; the first
                // press leaves touch mode, which gives the first focusable view the focus if none has it
                View window = dialog == null ? activity.getWindow().getDecorView() : dialog;
                KeyEvent[] presses = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(rest.toCharArray());
                if (presses == null) throw new IllegalArgumentException("no keyboard keys type " + rest);
                if (window.findFocus() == null) window.requestFocusFromTouch();
                for (KeyEvent press : presses) window.dispatchKeyEvent(press);
                return;
            }
            case "swipe": {
                boolean back = rest.endsWith("back");
                String id = back ? rest.substring(0, rest.length() - 4).trim() : rest;
                View pager = id.isEmpty() ? find(null, ViewPager.class) : find(id, View.class);
                if (pager == null) pager = find(null, ViewPager2.class);
                if (!(pager instanceof ViewPager || pager instanceof ViewPager2) && pager != null && swipeRow(pager, back)) return;
                if (pager instanceof ViewPager) {
                    ViewPager viewPager = (ViewPager) pager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + (back ? -1 : 1), false);
                } else if (pager instanceof ViewPager2) {
                    ViewPager2 viewPager = (ViewPager2) pager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + (back ? -1 : 1), false);
                } else {
                    throw new IllegalArgumentException("not a pager: " + rest);
                }
                return;
            }
            case "scroll": {
                String[] parts = rest.split("\\s+");
                int n = Integer.parseInt(parts[parts.length - 1]);
                View view = parts.length > 1 ? find(parts[0], View.class) : find(null, RecyclerView.class);
                if (view == null) view = find(null, AbsListView.class);
                if (view instanceof AbsListView) ((AbsListView) view).setSelection(Math.min(n, ((AbsListView) view).getCount() - 1));
                else if (view instanceof RecyclerView) ((RecyclerView) view).scrollToPosition(
                        Math.min(n, ((RecyclerView) view).getAdapter().getItemCount() - 1));
                else if (view != null) view.scrollBy(0, n);
                else throw new IllegalArgumentException("no list to scroll");
                return;
            }
            case "wheel": {
                // a turn of the wheel to the value (a number, or one of the texts it shows)
                if (words.length < 3) throw new IllegalArgumentException("wheel ID VALUE");
                NumberPicker wheel = wheel(find(words[1], View.class));
                if (wheel == null) throw new IllegalArgumentException("not a wheel: " + words[1]);
                String[] shown = wheel.getDisplayedValues();
                int value = shown != null && Arrays.asList(shown).contains(words[2])
                        ? wheel.getMinValue() + Arrays.asList(shown).indexOf(words[2]) : Integer.parseInt(words[2]);
                if (value < wheel.getMinValue() || value > wheel.getMaxValue()) {
                    throw new IllegalArgumentException("the wheel goes from " + wheel.getMinValue() + " to " + wheel.getMaxValue());
                }
                ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                        ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
                return;
            }
            case "menu": {
                for (Map.Entry<String, Runnable> item : menu().entrySet()) {
                    if (item.getKey().equalsIgnoreCase(rest)) {
                        item.getValue().run();
                        return;
                    }
                }
                throw new IllegalArgumentException("no menu item " + rest);
            }
            case "allow":
            case "deny": {
                ShadowActivity.PermissionsRequest request = pendingPermission();
                if (request == null) throw new IllegalStateException("no permission request");
                answered.add(request);
                boolean allow = words[0].equals("allow");
                if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
                else shadowOf(app).denyPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            }
            case "pick": {
                // the gallery hands back the file's address; the camera writes it where it was asked to
                if (outside == null) throw new IllegalStateException("no request for a picture");
                File file = new File(rest);
                if (!file.isFile()) throw new IllegalArgumentException("no file " + rest);
                Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Intent result = output == null ? new Intent().setData(gallery.add(file)) : null;
                if (output != null) {
                    try (OutputStream photo = app.getContentResolver().openOutputStream(output)) {
                        Files.copy(file.toPath(), photo);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                shadowOf(outsideStarter).receiveResult(outside.intent, Activity.RESULT_OK, result);
                outside = null;
                return;
            }
            case "push": {
                // Play services hand the message to the app's messaging service
                Bundle message = new Bundle();
                message.putString("from", "device-fcm-sender");
                for (String pair : rest.split("\\s+(?=[\\w.]+=)")) {
                    if (!pair.contains("=")) throw new IllegalArgumentException("push KEY=VALUE ...");
                    message.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
                List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(event, 0);
                if (listeners.isEmpty()) throw new IllegalStateException("the app takes no pushes");
                app.startService(event.setClassName(app, listeners.get(0).serviceInfo.name).putExtras(message));
                return;
            }
            case "launch": {
                // a tap on the app's icon: a new start, or the open app back from the home screen
                if (activity == null) {
                    app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    stack.peek().pause().stop();
                    stack.peek().restart().resume();
                }
                return;
            }
            case "location": {
                if (words.length < 3) throw new IllegalArgumentException("location LAT LNG");
                Location location = new Location("gps");
                location.setLatitude(Double.parseDouble(words[1]));
                location.setLongitude(Double.parseDouble(words[2]));
                location.setTime(ShadowSystem.currentTimeMillis());
                ReflectionHelpers.setStaticField(ShadowFusedLocationProviderClient.class, "deviceLocation", location);
                return;
            }
            case "notification":
            case "dismiss": {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                for (StatusBarNotification posted : manager.getActiveNotifications()) {
                    Notification notification = posted.getNotification();
                    if (!describe(notification).toLowerCase(Locale.ROOT).contains(rest.toLowerCase(Locale.ROOT))) continue;
                    boolean tap = words[0].equals("notification");
                    PendingIntent intent = tap ? notification.contentIntent : notification.deleteIntent;
                    if (!tap || (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        manager.cancel(posted.getTag(), posted.getId());
                    }
                    try {
                        if (intent != null) intent.send();
                    } catch (PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
                throw new IllegalArgumentException("no notification " + rest);
            }
            case "wait": {
                // the device's clock runs on; each alarm due by then goes off at its time, and the app runs after it
                long end = ShadowSystem.currentTimeMillis() + Duration.ofMinutes(Long.parseLong(rest)).toMillis();
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                for (ShadowAlarmManager.ScheduledAlarm next; (next = nextAlarm(alarms, end)) != null; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, untilDue(next))));
                    alarms.fireAlarm(next);
                    settle();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, end - ShadowSystem.currentTimeMillis())));
                return;
            }
            case "open": {
                // a link tapped in another app: the app's activity that takes it
                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE)
                        .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
                if (target == null) throw new IllegalArgumentException("no activity of the app opens " + rest);
                app.startActivity(link.setClassName(app, target.activityInfo.name));
                return;
            }
            default:
                throw new IllegalArgumentException(COMMANDS);
        }
    }

    /** The alarm that goes off first, if it does by the end (the device's time). */
    private static ShadowAlarmManager.ScheduledAlarm nextAlarm(ShadowAlarmManager alarms, long end) {
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (untilDue(alarm) <= end - ShadowSystem.currentTimeMillis() && (next == null || untilDue(alarm) < untilDue(next))) next = alarm;
        }
        return next;
    }

    /** The time until the alarm goes off (the wall clock's for RTC alarms, else the time since boot). */
    private static long untilDue(ShadowAlarmManager.ScheduledAlarm alarm) {
        boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        return alarm.getTriggerAtMs() - (wall ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime());
    }

    /** A tap or long press on the view, or on its nearest clickable parent, or on its list row. */
    private static void press(View view, boolean longPress) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longPress ? v.isLongClickable() : v.isClickable()) {
                if (longPress) v.performLongClick();
                else v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                long id = list.getItemIdAtPosition(position);
                if (!longPress) list.performItemClick(v, position, id);
                else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
                }
                return;
            }
        }
        if (longPress) view.performLongClick();
        else view.performClick();
    }

    /**
     * Runs the main looper with its clock going on (a second or two of device time), following
     * started and finished activities and running started services, until the app is quiet. The
     * rounds are the same with no screen open, so work on other threads (an alarm's reminder read
     * and posted) has its time.
     */
    private void settle() throws Exception {
        boolean open = !stack.isEmpty();
        View offered = offeredAction();
        for (int round = 0; round < 60; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (top() != null) frame(top().getWindow().getDecorView());
            if (dialog() != null) frame(dialog());
            WebView web = top() == null ? null : find(null, WebView.class);
            boolean changed = startActivities() | finishActivities() | runServices() | loadPage(web) | answerScript(web);
            if (!changed) {
                Thread.sleep(40);
                // a snackbar's action that has just come is there for a moment: the next command finds it
                View action = offeredAction();
                if (round >= 15 || (action != null && action != offered)) break;
            }
        }
        if (open && stack.isEmpty()) out.println("The app has closed.");
    }

    /** The action a snackbar on screen offers (Undo), or null. */
    private View offeredAction() {
        SnackbarContentLayout snackbar = top() == null ? null : find(null, SnackbarContentLayout.class);
        return snackbar == null || snackbar.getActionView().getVisibility() != View.VISIBLE ? null : snackbar.getActionView();
    }

    /** What a drawn frame does that Robolectric leaves out: a scroller's step (a pager's page turn), and the window drawn. */
    private static void frame(View window) {
        scroll(window);
        if (window.getWidth() > 0 && window.getHeight() > 0) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void scroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The activities started since the last look, oldest first (started together: stacked in order). */
    private boolean startActivities() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
            shadowOf(app).getNextStartedActivity();
        }
        for (ShadowActivity.IntentForResult next : started) {
            // the system's permission prompt: answered by allow / deny
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) continue;
            Activity starter = top();
            if (!startActivity(next.intent)) {
                if (next.requestCode >= 0 && starter != null) {
                    outside = next;
                    outsideStarter = starter;
                }
                continue;
            }
            if (next.requestCode >= 0 && starter != null) {
                requests.put(top(), next);
                starters.put(top(), starter);
            }
        }
        return !started.isEmpty();
    }

    private boolean startActivity(Intent intent) {
        Class<? extends Activity> type = null;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException | ClassCastException e) {
            handOn(intent);
            return false;
        }
        if (!stack.isEmpty() && !unstarted.contains(top())) stack.peek().pause().stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().destroy();
        }
        stack.push(launch(type, intent));
        return true;
    }

    /** Creates the activity, then starts and resumes it unless it finished in onCreate (Android skips onStart and onResume then). */
    private ActivityController<? extends Activity> launch(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) unstarted.add(controller.get());
        else controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        return controller;
    }

    /** Pops finished activities, handing each one's result to the activity that started it for one. */
    private boolean finishActivities() {
        boolean changed = false;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity finished = stack.peek().get();
            ActivityController<? extends Activity> controller = stack.pop();
            if (!unstarted.remove(finished)) controller.pause().stop();
            controller.destroy();
            ShadowActivity.IntentForResult request = requests.remove(finished);
            Activity starter = starters.remove(finished);
            // one that finished under it (a splash screen) goes too, without coming back on screen
            if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().restart();
                if (request != null && starter == top()) {
                    shadowOf(starter).receiveResult(request.intent, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                stack.peek().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Runs started services, and the jobs that a JobIntentService enqueued, as the device would. */
    private boolean runServices() throws Exception {
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(type);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Class<?> type = Class.forName(job.getService().getClassName());
            if (!JobIntentService.class.isAssignableFrom(type)) continue;
            scheduler.cancel(job.getId());
            Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
            new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
                    ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()))).start();
            changed = true;
        }
        return changed;
    }

    /** Another app on the device takes share, mail, browser, dialer and maps intents, the share sheet is there, and the YouTube app. */
    private void installOtherApps() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youtube);
        ComponentName other = new ComponentName("com.android.device", "com.android.device.OtherApp");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter byScheme = new IntentFilter();
        IntentFilter byType = new IntentFilter();
        for (String action : new String[]{Intent.ACTION_VIEW, Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE,
                Intent.ACTION_SENDTO, Intent.ACTION_DIAL, Intent.ACTION_CALL}) {
            byScheme.addAction(action);
            byType.addAction(action);
        }
        for (String scheme : new String[]{"http", "https", "mailto", "tel", "sms", "smsto", "geo", "google.navigation", "market"}) {
            byScheme.addDataScheme(scheme);
        }
        try {
            byType.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        for (IntentFilter filter : new IntentFilter[]{byScheme, byType}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
        }
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, chooser);
    }

    /** Prints an intent for another app as what the device hands on. */
    private void handOn(Intent intent) {
        Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && chosen != null) intent = chosen;
        out.println("=> to another app: " + intent.getAction()
                + (intent.getData() == null ? "" : " " + intent.getData())
                + (intent.getType() == null ? "" : " (" + intent.getType() + ")"));
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) value = attachment((Uri) value);
            else if (value instanceof Object[]) value = Arrays.toString((Object[]) value);
            else if (value instanceof Collection) {
                List<String> files = new ArrayList<>();
                for (Object each : (Collection<?>) value) files.add(each instanceof Uri ? attachment((Uri) each) : String.valueOf(each));
                value = files;
            }
            out.println("   " + key + ": " + value);
        }
    }

    private String attachment(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.getName() + ", " + file.length() + " bytes";
        }
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) + ", "
                        + cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)) + " bytes";
            }
        } catch (RuntimeException e) {
            // not a provider's file: the address is all there is to show
        }
        return uri.toString();
    }

    /** A finger's swipe across a list row that an ItemTouchHelper watches: its callback's onSwiped. */
    private static boolean swipeRow(View view, boolean back) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        if (!(row.getParent() instanceof RecyclerView)) return false;
        RecyclerView list = (RecyclerView) row.getParent();
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (!(list.getItemDecorationAt(i) instanceof ItemTouchHelper)) continue;
            ItemTouchHelper.Callback callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
            int direction = back ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;
            int flags = callback.convertToAbsoluteDirection(callback.getMovementFlags(list, holder), list.getLayoutDirection());
            if ((flags >> 8 & direction) == 0) throw new IllegalArgumentException("the row doesn't swipe " + (back ? "right" : "left"));
            callback.onSwiped(holder, direction);
            return true;
        }
        return false;
    }

    /** The number wheel that is the view or that it holds (a StringPicker's). */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = wheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) return wheel;
        }
        return null;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The top window of the top activity above its own (a dialog or a popup), or null. */
    private View dialog() {
        Activity activity = top();
        if (activity == null) return null;
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            // a dialog shown while the activity was created comes before its window; it is on top all the same
            if (window != activity.getWindow().getDecorView() && window.isShown() && owner(window.getContext()) == activity) return window;
        }
        return null;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The options menu's items by title, each with its click: the toolbars' menus, else the activity's. */
    private Map<String, Runnable> menu() {
        Map<String, Runnable> items = new LinkedHashMap<>();
        Activity activity = top();
        List<View> toolbars = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), toolbars);
        for (View toolbar : toolbars) {
            Menu menu = toolbar instanceof Toolbar ? ((Toolbar) toolbar).getMenu() : ((android.widget.Toolbar) toolbar).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && item.getTitle() != null) {
                    items.put(item.getTitle().toString(), () -> menu.performIdentifierAction(item.getItemId(), 0));
                }
            }
        }
        if (items.isEmpty()) {
            RoboMenu menu = new RoboMenu(activity);
            if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)) {
                activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
            }
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && item.getTitle() != null) {
                    items.put(item.getTitle().toString(), () -> activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
                }
            }
        }
        return items;
    }

    private static void collect(View view, List<View> toolbars) {
        if (!view.isShown()) return;
        if (view instanceof Toolbar || view instanceof android.widget.Toolbar) toolbars.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), toolbars);
        }
    }

    private ShadowActivity.PermissionsRequest pendingPermission() {
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        return answered.contains(request) ? null : request;
    }

    private void print() {
        Activity activity = top();
        if (activity != null) {
            out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
            dump(activity.getWindow().getDecorView(), "  ");
            View dialog = dialog();
            if (dialog != null) {
                out.println("-- on top: " + dialog.getClass().getSimpleName());
                dump(dialog, "  ");
            }
            Map<String, Runnable> menu = menu();
            if (!menu.isEmpty()) out.println("menu: " + String.join(", ", menu.keySet()));
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            out.println("notification: " + describe(posted.getNotification()));
        }
        ShadowActivity.PermissionsRequest request = pendingPermission();
        if (request != null) out.println("permission request (allow/deny): " + String.join(", ", request.requestedPermissions));
        out.println("> ");
        out.flush();
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? null : name(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim()
                : view instanceof WebView ? webText((WebView) view) : view instanceof NumberPicker ? shown((NumberPicker) view) : null;
        // a field's error shows in a popup beside it (a TextInputLayout's shows in its own text view)
        CharSequence error = view instanceof TextView ? ((TextView) view).getError() : null;
        CharSequence described = (text == null || text.isEmpty()) && !(view instanceof ViewGroup) ? view.getContentDescription() : null;
        if (id != null || (text != null && !text.isEmpty()) || error != null || described != null) {
            out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text == null || text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"")
                    + (described == null ? "" : " (described \"" + described + "\")")
                    + (error == null ? "" : " (error: " + error + ")")
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : "")
                    + (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                        ? " [picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                            + ((ImageView) view).getDrawable().getIntrinsicHeight() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group, group.getChildAt(i))) dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** A number wheel's value as it shows it (one of its texts, or the number). */
    private static String shown(NumberPicker wheel) {
        String[] texts = wheel.getDisplayedValues();
        return texts == null ? String.valueOf(wheel.getValue()) : texts[wheel.getValue() - wheel.getMinValue()];
    }

    /** A notification as the status bar shows it: its title and text. */
    private static String describe(Notification notification) {
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + (text == null ? "" : " - " + text);
    }

    /** Each web view's page from the stand-in server as last loaded: its address and its HTML. */
    private final Map<WebView, String[]> served = new WeakHashMap<>();

    /** A web view's page as a person reads it: its text, or the address it loaded (one outside this machine). */
    private String webText(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String[] loaded = served.get(web);
        String page = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data
                : loaded != null && loaded[0].equals(shadow.getLastLoadedUrl()) ? loaded[1] : shadow.getLastLoadedUrl();
        String text = page == null ? "" : page.replaceAll("(?s)<(head|style|script)\\b[^>]*>.*?</\\1>|<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
        return text.length() > 200 ? text.substring(0, 200) + "..." : text;
    }

    /**
     * Reads the page that the screen's web view was sent to, once for each address, where the stand-in server
     * serves it (any other address stays as it is), and tells the view's client that the page started and
     * finished, as a device's web view does.
     */
    private boolean loadPage(WebView web) {
        String address = web == null ? null : shadowOf(web).getLastLoadedUrl();
        String server = System.getProperty(StubServer.URL_PROPERTY);
        String[] loaded = web == null ? null : served.get(web);
        if (address == null || server == null || !address.startsWith(server) || (loaded != null && loaded[0].equals(address))) {
            return false;
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client != null) client.onPageStarted(web, address, null);
        String html;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // a page the server refuses (not found) shows as the server words it
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            html = address + " (" + e + ")";
        }
        served.put(web, new String[]{address, html});
        if (client != null) {
            client.onPageCommitVisible(web, address);
            client.onPageFinished(web, address);
        }
        return true;
    }

    /** The scripts' callbacks already answered. */
    private final Set<ValueCallback<String>> answeredScripts = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Answers the script the app last ran in the screen's web view, as a device's web view does: run on the page,
     * which here carries no scripts of its own, its value JSON-encoded ("null" for an error).
     */
    private boolean answerScript(WebView web) {
        ValueCallback<String> callback = web == null ? null : shadowOf(web).getLastEvaluatedJavascriptCallback();
        if (callback == null || !answeredScripts.add(callback)) return false;
        Object value;
        try (Duktape page = Duktape.create()) {
            value = page.evaluate(shadowOf(web).getLastEvaluatedJavascript());
        } catch (DuktapeException e) {
            value = null;
        }
        callback.onReceiveValue(value instanceof String ? JSONObject.quote((String) value)
                : value instanceof Double && (Double) value % 1 == 0 ? String.valueOf(((Double) value).longValue()) : String.valueOf(value));
        return true;
    }

    /** False for a child scrolled off its parent sideways (a pager's other pages). */
    private static boolean onScreen(ViewGroup parent, View child) {
        int left = parent.getScrollX();
        return parent.getWidth() == 0 || child.getWidth() == 0 || (child.getRight() > left && child.getLeft() < left + parent.getWidth());
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    /**
     * The visible view of the given type with this text (as printed) or id or content description
     * (any such view for null), on top first; "ID:N" is the Nth such view on the screen.
     */
    private <T extends View> T find(String what, Class<T> type) {
        int nth = 1;
        if (what != null && what.matches(".+:\\d+")) {
            nth = Integer.parseInt(what.substring(what.lastIndexOf(':') + 1));
            what = what.substring(0, what.lastIndexOf(':'));
        }
        List<T> found = new ArrayList<>();
        View dialog = dialog();
        if (dialog != null) find(dialog, what, type, found);
        find(top().getWindow().getDecorView(), what, type, found);
        if (found.size() < nth) {
            if (what == null) return null;
            throw new IllegalArgumentException("no visible " + type.getSimpleName() + " " + what + (nth > 1 ? ":" + nth : ""));
        }
        return found.get(nth - 1);
    }

    private static <T extends View> void find(View view, String what, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view) && (what == null || (view.getId() != View.NO_ID && what.equals(name(view)))
                || (view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString().trim().replace('\n', ' ')))
                || (view.getContentDescription() != null && what.equalsIgnoreCase(view.getContentDescription().toString())))) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group, group.getChildAt(i))) find(group.getChildAt(i), what, type, found);
            }
        }
    }

    /** The device's gallery: each picked file under a content address, opened and described as a provider does. */
    public static final class Gallery extends ContentProvider {

        private final List<File> files = new ArrayList<>();

        Uri add(File file) {
            files.add(file);
            return Uri.parse("content://" + GALLERY + "/" + (files.size() - 1));
        }

        private File file(Uri uri) {
            return files.get(Integer.parseInt(uri.getLastPathSegment()));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file(uri).getName(), file(uri).length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/" + file(uri).getName().substring(file(uri).getName().lastIndexOf('.') + 1);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
