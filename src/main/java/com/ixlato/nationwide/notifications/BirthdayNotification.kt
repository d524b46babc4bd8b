/*
 * Builds a birthday notification from an NchNotification on the general channel. Its title is a
 * fixed string resource and its text is the message. Tapping it opens HomeActivity with no extra
 * back stack, and the opened analytic wraps the same notification data.
 */
package com.ixlato.nationwide.notifications

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixlato.lib.notifications.channels.DhNotificationChannelGeneral
import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.NotificationOpenedAnalytic
import com.ixlato.nationwide.ui.home.HomeActivity

class BirthdayNotification(context: Context, data: NchNotification) :
    DhBaseNotification<NchNotification>(context, data.type, false, data) {

    override fun getChannel(context: Context): DhNotificationChannelGeneral {
        return DhNotificationChannelGeneral(context)
    }

    override fun createNotification(context: Context, channelId: String): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(cleanNotificationText(context.getString(R.string.notif_content_title_short)))
            .setSmallIcon(R.drawable.ic_notif_inbox)
            .setColor(ContextCompat.getColor(context, R.color.dh_color_primary))
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setContentText(cleanNotificationText(data.message))

        // decodeResource returns null when the drawable cannot be decoded into a bitmap, so the
        // large icon is set only when a bitmap comes back. Otherwise the notification posts
        // without one.
        BitmapFactory.decodeResource(context.resources, R.drawable.btn_popup_birthday)?.run {
            builder.setLargeIcon(this)
        }

        return builder
    }

    override fun getActivityToLaunch(context: Context): Intent {
        return HomeActivity.getLaunchIntent(context, false)
    }

    override fun getAnalyticsEvent(): NotificationOpenedAnalytic {
        return NotificationOpenedAnalytic(data)
    }

    override fun getActivityBackStack(context: Context): Array<Intent> {
        // An empty array adds no parent activities ahead of HomeActivity.
        return arrayOf()
    }

    /**
     * Nothing runs after posting.
     */
    override fun onNotificationPosted(context: Context) {
    }
}
