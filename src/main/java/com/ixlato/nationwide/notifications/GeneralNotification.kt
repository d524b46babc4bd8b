/*
 * Builds an inbox-message notification from an NchNotification, with the subject as its title and
 * the message as its text, on the message channel. Tapping it opens InboxActivity for that
 * message's messageId. The opened analytic wraps the same data. It passes true as the base's third
 * argument, where the birthday and alarm notifications pass false.
 */
package com.ixlato.nationwide.notifications

import android.app.Notification
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixlato.lib.nchmc.inbox.InboxActivity
import com.ixlato.lib.notifications.channels.DhNotificationChannel
import com.ixlato.lib.notifications.channels.DhNotificationChannelMessage
import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.NotificationOpenedAnalytic

class GeneralNotification(context: Context, data: NchNotification)
    : DhBaseNotification<NchNotification>(context, data.type, true, data) {

    override fun getChannel(context: Context): DhNotificationChannel {
        return DhNotificationChannelMessage(context)
    }

    override fun createNotification(context: Context, channelId: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channelId)
                .setContentTitle(cleanNotificationText(data.subject))
                .setContentText(cleanNotificationText(data.message))
                .setSmallIcon(R.drawable.ic_notif_inbox)
                .setColor(ContextCompat.getColor(context, R.color.dh_color_primary))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
    }

    override fun getActivityToLaunch(context: Context): Intent {
        // messageId picks which inbox message InboxActivity opens.
        return InboxActivity.getLaunchIntent(context, data.messageId)
    }

    override fun getAnalyticsEvent(): NotificationOpenedAnalytic {
        return NotificationOpenedAnalytic(data)
    }

    override fun getActivityBackStack(context: Context): Array<Intent> {
        // No parent activities are stacked ahead of the inbox.
        return arrayOf()
    }

    /**
     * Nothing runs after posting.
     */
    override fun onNotificationPosted(context: Context) {
    }
}
