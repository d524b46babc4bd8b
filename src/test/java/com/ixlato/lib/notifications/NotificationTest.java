/*
 * Posts a diabetes alarm notification twice with the same alarm and checks that only one is
 * posted, on the urgent channel. It then sends the notification's content intent and runs the main
 * looper so the receiver acts. From the shadow application it reads the handler activity that was
 * started and then the dismiss service that was started. Running that service must remove the
 * alarm from DhNotificationsSingleton, so the same alarm can be posted again.
 */
package com.ixlato.lib.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ixlato.lib.alarms.models.DhAlarmImpl;
import com.ixlato.lib.notifications.dismiss.DhNotificationsDismissService;
import com.ixlato.nationwide.AppDriver;
import com.ixlato.nationwide.NationwideApplication;
import com.ixlato.nationwide.notifications.DiabetesAlarmNotification;
import com.ixlato.nationwide.ui.tools.diabetes.DiabetesNotificationHandlerActivity;
import com.ixlato.nationwide.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local notification as the app posts one (a diabetes alarm's, on the urgent channel), with the
 * app's state listener deciding what a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final NationwideApplication app = ApplicationProvider.getApplicationContext();

    @Test
    public void postsOnItsChannelDropsADuplicateAndOpensTheTargetOnTap() throws Exception {
        // A device id, accepted terms and a shown intro put the app past its first-run screens
        // before the notification is posted and tapped.
        PreferenceUtils.setGUID(app, "device-1");
        PreferenceUtils.setTermsAccepted(app, true);
        PreferenceUtils.setHasShownIntro(app, true);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        DhAlarmImpl alarm = new DhAlarmImpl.Builder().alarmId(41).type("diabetes_local_alarm").userId("77")
                .title("Lunch check").child("Mia").build();

        new DiabetesAlarmNotification(app, alarm).send();
        // The second send uses the same alarm (id 41, same type) while the first one's data is
        // still held, so it posts nothing more.
        new DiabetesAlarmNotification(app, alarm).send();

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("urgent", posted.get(0).getChannelId());
        assertNotNull(manager.getNotificationChannel("urgent"));

        // The tap goes through DhNotificationsClickedReceiver to the alarm's handler screen.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        // The content intent is handled on the main looper; until it is idled, nothing has been
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(DiabetesNotificationHandlerActivity.class.getName(), target.getComponent().getClassName());

        // It also clears the notification's data, so the same alarm can be posted again.
        Intent dismiss = shadowOf(app).getNextStartedService();
        assertEquals(DhNotificationsDismissService.class.getName(), dismiss.getComponent().getClassName());
        // The service intent is only recorded, not run, so the test builds and starts the service
        // with it.
        Robolectric.buildService(DhNotificationsDismissService.class, dismiss).create().startCommand(0, 1);
        // The data may be cleared after startCommand returns, so the test waits on exists()
        // instead of asserting once.
        AppDriver.idleUntil("the data cleared", () -> !DhNotificationsSingleton.INSTANCE.exists("diabetes", alarm));
    }
}
