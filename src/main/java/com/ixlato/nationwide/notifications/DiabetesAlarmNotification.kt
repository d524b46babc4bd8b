/*
 * Builds the diabetes-journal alarm notification from a DhAlarm and gives the base the fixed type
 * "diabetes". Its title and text are fixed string resources, so nothing in the alarm changes what
 * is shown. It posts on the urgent channel. Tapping it hands the alarm to
 * DiabetesNotificationHandlerActivity. The alarm carries no NchNotification, so the analytic
 * builds one from the type alone.
 */
package com.ixlato.nationwide.notifications

import android.app.Notification
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.notifications.channels.DhNotificationChannelUrgent
import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.NotificationOpenedAnalytic
import com.ixlato.nationwide.ui.tools.diabetes.DiabetesNotificationHandlerActivity

class DiabetesAlarmNotification(context: Context, data: DhAlarm) :
        DhBaseNotification<DhAlarm>(context, "diabetes", false, data, null) {

    /**
     * This uses the urgent channel, while the birthday and general notifications use the general
     * and message channels.
     */
    override fun getChannel(context: Context): DhNotificationChannelUrgent {
        return DhNotificationChannelUrgent(context)
    }

    override fun createNotification(context: Context, channelId: String): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, channelId)
                .setContentTitle(cleanNotificationText(context.getString(R.string.nch_tools_diabetes_journal_alarm_title)))
                .setContentText(cleanNotificationText(context.getString(R.string.nch_tools_diabetes_journal_alarm_message)))
                .setSmallIcon(R.drawable.ic_notif_inbox)
                .setColor(ContextCompat.getColor(context, R.color.dh_color_primary))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
        return builder
    }

    override fun getActivityToLaunch(context: Context): Intent {
        // data is the DhAlarm given to the constructor, so the handler activity receives that same
        // alarm.
        return DiabetesNotificationHandlerActivity.getLaunchIntent(context, data)
    }

    /**
     * Only the type carries information here. The other fields are empty strings and a zero, so
     * the analytic can tell opens apart by type alone.
     */
    override fun getAnalyticsEvent(): NotificationOpenedAnalytic {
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

    /**
     * No back stack is built ahead of the handler activity.
     */
    override fun getActivityBackStack(context: Context): Array<Intent> {
        return arrayOf()
    }

    /**
     * Nothing runs after posting.
     */
    override fun onNotificationPosted(context: Context) {
    }
}
