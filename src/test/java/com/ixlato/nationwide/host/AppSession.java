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
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.iid.ShadowFirebaseInstanceId;
import com.ixlato.lib.locationhelper.ShadowFusedLocationProviderClient;
import com.ixlato.lib.pdfviewer.PdfViewerTest;
import com.ixlato.lib.push.fcm.PushRegistrationTest;
import com.ixlato.stubserver.StubServer;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the start command, as a person's hand on a device: the real application from the
 * manifest, then its launcher activity, following each activity that is started. It prints the
 * screen and reads the commands listed in the README. Between commands the device's clock runs on,
 * started services run, finished activities hand their result to their starter, and an intent for
 * another app is printed as what the device would hand on. Google Play services (location, the FCM
 * token) and the PDF renderer are the tests' shadows. Not a test: {@link AppHost} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFusedLocationProviderClient.class, ShadowFirebaseInstanceId.class,
        PushRegistrationTest.ShadowPlayServices.class, PdfViewerTest.ShadowRenderer.class, PdfViewerTest.ShadowPage.class})
public class AppSession {

    private static final String COMMANDS = "commands: tap TEXT-OR-ID, long TEXT-OR-ID, type ID TEXT, swipe [ID] [back], "
            + "scroll [ID] N, menu TITLE, back, allow, deny, location LAT LNG, notification TEXT, dismiss TEXT, "
            + "wait MINUTES, open URI, screen, quit";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** An activity started for a result: its starter and the request. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<Activity, Activity> starters = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;
    private Toast toast;
    private final PrintStream out = System.out;
    private Application app;

    @Test
    public void run() throws Exception {
        out.println("Stand-in server: " + System.getProperty(StubServer.URL_PROPERTY));
        app = RuntimeEnvironment.getApplication();
        ShadowFirebaseInstanceId.token = "device-fcm-token";
        installOtherApps();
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
        String rest = line.substring(words[0].length()).trim();
        Activity activity = top();
        View dialog = dialog();
        switch (words[0]) {
            case "screen":
                return;
            case "back":
                if (dialog == null) {
                    activity.onBackPressed();
                } else {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                return;
            case "tap":
            case "long":
                press(find(rest, View.class), words[0].equals("long"));
                return;
            case "type": {
                if (words.length < 3) throw new IllegalArgumentException("type ID TEXT");
                find(words[1], EditText.class).setText(words[2]);
                return;
            }
            case "swipe": {
                boolean back = rest.endsWith("back");
                String id = back ? rest.substring(0, rest.length() - 4).trim() : rest;
                View pager = id.isEmpty() ? find(null, ViewPager.class) : find(id, View.class);
                if (pager == null) pager = find(null, ViewPager2.class);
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
                answered = request;
                boolean allow = words[0].equals("allow");
                if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
                else shadowOf(app).denyPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            }
            case "location": {
                if (words.length < 3) throw new IllegalArgumentException("location LAT LNG");
                Location location = new Location("gps");
                location.setLatitude(Double.parseDouble(words[1]));
                location.setLongitude(Double.parseDouble(words[2]));
                location.setTime(System.currentTimeMillis());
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
                // the looper's clock runs on; the alarms due by then go off (Robolectric's wall clock stays)
                Duration time = Duration.ofMinutes(Long.parseLong(rest));
                long now = System.currentTimeMillis() + time.toMillis();
                shadowOf(Looper.getMainLooper()).idleFor(time);
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                    if (alarm.getTriggerAtMs() <= (wall ? now : SystemClock.elapsedRealtime())) alarms.fireAlarm(alarm);
                }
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
     * started and finished activities and running started services, until the app is quiet.
     */
    private void settle() throws Exception {
        for (int round = 0; round < 60; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (top() != null) frame(top().getWindow().getDecorView());
            boolean changed = startActivities() | finishActivities() | runServices();
            if (stack.isEmpty()) {
                out.println("The app has closed.");
                return;
            }
            if (!changed) {
                Thread.sleep(40);
                if (round >= 15) return;
            }
        }
    }

    /** What a drawn frame does that Robolectric leaves out: a scroller's step (a pager's page turn). */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) frame(((ViewGroup) view).getChildAt(i));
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
            if (!startActivity(next.intent)) continue;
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
        if (!stack.isEmpty()) stack.peek().pause().stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().destroy();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        return true;
    }

    /** Pops finished activities, handing each one's result to the activity that started it for one. */
    private boolean finishActivities() {
        boolean changed = false;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity finished = stack.peek().get();
            stack.pop().pause().stop().destroy();
            ShadowActivity.IntentForResult request = requests.remove(finished);
            Activity starter = starters.remove(finished);
            if (!stack.isEmpty()) {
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

    /** Another app on the device takes share, mail, browser, dialer and maps intents; the YouTube app is there. */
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
        return request == answered ? null : request;
    }

    private void print() {
        Activity activity = top();
        if (activity == null) return;
        out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        dump(activity.getWindow().getDecorView(), "  ");
        View dialog = dialog();
        if (dialog != null) {
            out.println("-- on top: " + dialog.getClass().getSimpleName());
            dump(dialog, "  ");
        }
        Map<String, Runnable> menu = menu();
        if (!menu.isEmpty()) out.println("menu: " + String.join(", ", menu.keySet()));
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
                : view instanceof WebView ? webText((WebView) view) : null;
        if (id != null || (text != null && !text.isEmpty())) {
            out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text == null || text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"")
                    + (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : "")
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

    /** A notification as the status bar shows it: its title and text. */
    private static String describe(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** A web view's page as a person reads it: its text, or the address it loaded. */
    private static String webText(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String page = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : shadow.getLastLoadedUrl();
        String text = page == null ? "" : page.replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>|<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
        return text.length() > 200 ? text.substring(0, 200) + "..." : text;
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
     * The visible view of the given type with this text or id (any such view for null), on top
     * first; "ID:N" is the Nth such view on the screen.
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
                || (view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString().trim())))) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group, group.getChildAt(i))) find(group.getChildAt(i), what, type, found);
            }
        }
    }
}
