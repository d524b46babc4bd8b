/*
 * Robolectric tests of what a push, a local alarm or an app link opens. push() builds a data
 * bundle, wraps it in a RemoteMessage and hands it to a newly created NchFcmPushListener.
 * launched() fires the newest notification's PendingIntent and returns the last activity started.
 * The count on the shadow NotificationManager is read after each push, so whether a push was
 * posted shows as the count going up or staying the same.
 */
package com.ixlato.nationwide

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.ixlato.lib.nchmc.glossary.GlossaryActivity
import com.ixlato.lib.alarms.models.DhAlarmImpl
import com.ixlato.nationwide.notifications.NchFcmPushListener
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.ui.splash.SplashActivity
import com.ixlato.nationwide.ui.tools.headache.HeadacheAlarmsHandler
import com.ixlato.nationwide.ui.tools.headache.HeadacheAlarmsHandlerActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Pushes (general, birthday, timeline), the local alarm handlers and app links. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()
    /**
     * A getter, so each read takes the shadow of the current notification service.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Every push carries the same fields; only the type changes, and the message text is built
     * from it.
     */
    private fun push(type: String) {
        val data = Bundle().apply {
            putString("type", type)
            putString("message", "A $type message")
            putString("subject", "Hello")
            putString("message_id", "7")
            putString("profile_id", "501")
        }
        // A new service for each push; Robolectric runs its onCreate before onMessageReceived is
        // called.
        Robolectric.buildService(NchFcmPushListener::class.java).create().get().onMessageReceived(RemoteMessage(data))
    }

    /** Taps the last notification: the activity that ends on top of what it starts. */
    private fun launched(): String {
        // send() starts what a tap would; idling the main looper lets any activity started by it
        // run and start the next.
        notifications.allNotifications.last().contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity returns null once no started intent is left, which ends the
        // sequence; the last intent is where the tap ends up.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        return started.last().component!!.className
    }

    @Before
    fun registered() {
        // The last test turns the terms flag off to reach the other branch of the tap.
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        PreferenceUtils.setHasShownIntro(app, true)
    }

    @Test
    fun generalBirthdayAndTimelinePushesArePostedAndTimelineOnesFollowTheSetting() {
        push("general")
        push("birthday")
        // General and birthday pushes post one notification each, and a tap on the newest opens
        // home.
        assertEquals(2, notifications.size())
        assertEquals(HomeActivity::class.java.name, launched())
        push("timeline")
        assertEquals(3, notifications.size())

        // With the timeline setting off, a timeline push posts nothing and the count stays at 3.
        PreferenceUtils.setNotificationStateTimeline(app, false)
        push("timeline")
        assertEquals(3, notifications.size())

        // Before the terms are accepted a tap starts the app from its splash screen.
        PreferenceUtils.setTermsAccepted(app, false)
        assertEquals(SplashActivity::class.java.name, launched())
    }

    @Test
    fun headacheAlarmPostsANotificationThatOpensItsHandler() {
        // The diabetes alarm's notification and tap are NotificationTest's.
        HeadacheAlarmsHandler(app).handleAlarm(DhAlarmImpl.Builder().alarmId(6).type("headaches_alarm")
                .userId("502").title("Take a break").child("Noah").build())
        // handleAlarm posts a notification with no push involved, and tapping it opens the
        // headache handler screen.
        assertEquals(HeadacheAlarmsHandlerActivity::class.java.name, launched())
    }

    @Test
    fun appLinksOpenGlossaryScreens() {
        // The scheme is the app's own string resource, so the link is that scheme followed by
        // ://glossary.
        val scheme = app.getString(R.string.dh_app_linker_scheme)
        // getIntentForUri turns the link into an intent; blockingGet waits for the result.
        val intent = NchLinkHandler(app).getIntentForUri(Uri.parse("$scheme://glossary")).blockingGet()
        assertTrue(intent.component!!.className.endsWith("GlossaryActivity"))
        // With no tool kit, the list holds every tool kit's terms.
        val glossary = AppDriver.launch(GlossaryActivity::class.java, intent)
        // Five terms in all, loaded asynchronously.
        AppDriver.idleUntil("the terms") { glossary.findViewById<RecyclerView>(R.id.glossaryRecycler).adapter?.itemCount == 5 }
    }
}
