/*
 * Builds a headache alarm notification from a DhAlarm, with the fixed type "headaches", on the
 * urgent channel at high priority. The alarm is kept as the private property alarm for the text
 * and also passed to the base as data. data is then used for the launch intent to
 * HeadacheAlarmsHandlerActivity. As with the diabetes alarm, the analytic wraps an NchNotification
 * that holds only the type.
 */
package com.ixlato.nationwide.notifications

import android.app.Notification
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.lib.notifications.channels.DhNotificationChannel
import com.ixlato.lib.notifications.channels.DhNotificationChannelUrgent
import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.NotificationOpenedAnalytic
import com.ixlato.nationwide.ui.tools.headache.HeadacheAlarmsHandlerActivity

class HeadacheAlarmsNotification(context: Context, private val alarm: DhAlarm) :
    DhBaseNotification<DhAlarm>(context, "headaches", false, alarm, null) {

    override fun createNotification(context: Context, channelId: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(cleanNotificationText(alarm.alarmTitle))
            .setContentText(cleanNotificationText("${alarm.child}'s ${alarm.alarmTitle}"))
            .setSmallIcon(R.drawable.ic_notif_inbox)
            .setColor(ContextCompat.getColor(context, R.color.dh_color_primary))
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
    }

    override fun getActivityToLaunch(context: Context): Intent {
        // data and alarm are the same object passed in the constructor.
        return HeadacheAlarmsHandlerActivity.getLaunchIntent(context, data)
    }

    /**
     * The declared return type is the base DhNotificationOpenedAnalytic, and the app's
     * NotificationOpenedAnalytic is returned through it.
     */
    override fun getAnalyticsEvent(): DhNotificationOpenedAnalytic {
        return NotificationOpenedAnalytic(
            NchNotification(
                type,
                "",
                "",
                0,
                "",
                "",
                ""
            )
        )
    }

    override fun getChannel(context: Context): DhNotificationChannel {
        return DhNotificationChannelUrgent(context)
    }

    override fun getActivityBackStack(context: Context): Array<Intent> {
        // No parent activities are stacked ahead of the handler.
        return arrayOf()
    }

    override fun onNotificationPosted(context: Context) {

    }
}
