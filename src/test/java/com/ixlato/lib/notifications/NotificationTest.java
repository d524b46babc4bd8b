package com.ixlato.lib.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.ixlato.lib.component.DhLifecycleTracker;
import com.ixlato.lib.imageviewer.DhImageViewerActivity;
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic;
import com.ixlato.lib.notifications.channels.DhNotificationChannel;
import com.ixlato.lib.notifications.channels.DhNotificationChannelMessage;
import com.ixlato.lib.notifications.dismiss.DhNotificationsDismissService;
import com.ixlato.lib.notifications.notify.DhBaseNotification;
import com.ixlato.lib.webview.DhWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local notification as the app's DhBaseNotification subclasses post one (an inbox message on
 * the message channel). Until NationwideApplication compiles, a plain Application stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationTest {

    static class InboxNotification extends DhBaseNotification<Uri> {
        int posted;

        InboxNotification(Context context, String messageId) {
            super(context, "inbox", false, Uri.parse("nationwide://inbox/" + messageId), null);
        }

        @NonNull @Override protected DhNotificationChannel getChannel(@NonNull Context context) {
            return new DhNotificationChannelMessage(context);
        }

        @NonNull @Override protected NotificationCompat.Builder createNotification(@NonNull Context context, @NonNull String channelId) {
            return new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.dh_fcm_notif_small_icon)
                    .setContentTitle("New message");
        }

        @NonNull @Override protected Intent getActivityToLaunch(@NonNull Context context) {
            return new Intent(context, DhImageViewerActivity.class);
        }

        @NonNull @Override protected Intent[] getActivityBackStack(@NonNull Context context) {
            return new Intent[] {new Intent(context, DhWebViewActivity.class)};
        }

        @Override protected DhNotificationOpenedAnalytic getAnalyticsEvent() {
            return null;
        }

        @Override protected void onNotificationPosted(@NonNull Context context) {
            posted++;
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private boolean loggedIn = true;

    @Before
    public void setUp() {
        DhNotificationsSingleton.INSTANCE.removeAll("inbox");
        final DhLifecycleTracker tracker = new DhLifecycleTracker();
        DhNotificationsSingleton.INSTANCE.init(new DhNotificationsSingleton.AppStateListener() {
            @NonNull @Override public DhLifecycleTracker getLifeCycleTracker() {
                return tracker;
            }

            @Override public boolean isLoggedIntoApp() {
                return loggedIn;
            }

            @NonNull @Override public Intent[] getLoggedOutIntents(@NonNull Intent intentToLaunch, @NonNull List<? extends Intent> intentBackStack) {
                return new Intent[] {new Intent(context, DhWebViewActivity.class)};
            }
        });
    }

    @Test
    public void postsOnItsChannelDropsADuplicateAndOpensTheTargetOnTap() throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        InboxNotification first = new InboxNotification(context, "m1");
        first.send();
        InboxNotification duplicate = new InboxNotification(context, "m1");
        duplicate.send();

        assertEquals(1, first.posted);
        assertEquals(0, duplicate.posted);
        assertNotNull(manager.getNotificationChannel("message"));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("message", posted.get(0).getChannelId());

        // The tap goes through DhNotificationsClickedReceiver: the target on top of its back stack.
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DhImageViewerActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DhWebViewActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // It also clears the notification's data, so the same message can be posted again.
        Intent dismiss = shadowOf(context).getNextStartedService();
        assertEquals(DhNotificationsDismissService.class.getName(), dismiss.getComponent().getClassName());
        Robolectric.buildService(DhNotificationsDismissService.class, dismiss).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        while (DhNotificationsSingleton.INSTANCE.exists("inbox", Uri.parse("nationwide://inbox/m1"))) {
            assertTrue("still tracked", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        InboxNotification again = new InboxNotification(context, "m1");
        again.send();
        assertEquals(1, again.posted);
    }

    @Test
    public void aTapWhileLoggedOutOpensOnlyTheLoggedOutScreens() throws Exception {
        loggedIn = false;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        new InboxNotification(context, "m2").send();

        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DhWebViewActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
