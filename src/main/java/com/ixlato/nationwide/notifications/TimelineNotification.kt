/*
 * Builds the notification posted for "timeline" pushes on the general channel. The title is a
 * fixed string resource and the body is the push message. Both pass through the base class's
 * cleanNotificationText first. Tapping it opens the home screen with an empty back stack. It also
 * records an opened event built from the push data. Nothing extra happens once it is posted.
 */
package com.ixlato.nationwide.notifications

import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.ixlato.lib.notifications.channels.DhNotificationChannelGeneral
import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.NotificationOpenedAnalytic
import com.ixlato.nationwide.ui.home.HomeActivity

/**
 * Hands the base class the push type, a flag and the payload. The payload becomes the data used
 * below.
 */
class TimelineNotification(context: Context, data: NchNotification)
    : DhBaseNotification<NchNotification>(context, data.type, true, data) {

    override fun getChannel(context: Context): DhNotificationChannelGeneral {
        return DhNotificationChannelGeneral(context)
    }

    override fun createNotification(context: Context, channelId: String): NotificationCompat.Builder {
        val titleVal =  cleanNotificationText(context.getString(R.string.notif_content_title))
        val message = cleanNotificationText(data.message)
        // On Android 8 and later, the channel's settings take the place of the defaults and
        // priority set here. Auto-cancel removes the notification once it is tapped.
        return NotificationCompat.Builder(context, channelId)
                .setContentTitle(titleVal)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notif_inbox)
                .setColor(ContextCompat.getColor(context, R.color.dh_color_primary))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
    }

    override fun getActivityToLaunch(context: Context): Intent {
        return HomeActivity.getLaunchIntent(context, false)
    }

    override fun getAnalyticsEvent(): NotificationOpenedAnalytic {
        return NotificationOpenedAnalytic(data)
    }

    /**
     * No parent activities are stacked under the home screen.
     */
    override fun getActivityBackStack(context: Context): Array<Intent> {
        return emptyArray()
    }

    /**
     * Left empty, so posting has no side effect here.
     */
    override fun onNotificationPosted(context: Context) {
    }

}
