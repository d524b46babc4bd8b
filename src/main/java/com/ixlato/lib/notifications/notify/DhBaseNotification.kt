package com.ixlato.lib.notifications.notify

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.lib.notifications.channels.DhNotificationChannel
import com.ixlato.lib.notifications.dismiss.DhDismissData
import com.ixlato.lib.notifications.dismiss.DhNotificationsDismissService
import timber.log.Timber

/**
 * Posts one notification per type and data pair, and records it in the singleton so the same pair
 * is not posted twice while it is still tracked.
 */
abstract class DhBaseNotification<T : Parcelable>(
    protected val context: Context,
    protected val type: String,
    protected val batched: Boolean,
    val data: T,
    protected val customSound: Uri? = null
) {
    protected val singleton: DhNotificationsSingleton = DhNotificationsSingleton
    protected val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    private val dismissData = DhDismissData(type, data, batched)

    /**
     * Defaults to the type's hash, so every notification of one type shares request codes unless a
     * subclass overrides this.
     */
    open val requestCode: Int = type.hashCode()

    /**
     * Same id for the whole type by default, so a newer notification of that type replaces the
     * shown one.
     */
    open val notificationId: Int = type.hashCode()

    /**
     * Reads the label through its resource id, or as the literal label when it has none.
     */
    protected val applicationName: String
        get() {
            val resourceId = context.applicationInfo.labelRes
            return if (resourceId != 0) context.getString(resourceId)
                else context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        }

    fun cancelAll() {
        // Clears the tracked data for the type too, otherwise a later send of the same data would
        // be skipped as a duplicate.
        notificationManager.cancel(notificationId)
        singleton.removeAll(type)
    }

    fun send() {
        // Must run before the add below, or every send would see itself as a duplicate.
        if (isDuplicateNotification) {
            Timber.d("Notification type: $type data: $data already exists, no new notification created")
            return
        }

        singleton.add(type, data)

        // Build the notification
        val channel = getChannel(context)
        val notificationBuilder = createNotification(context, channel.getChannelId())
            .setContentIntent(contentIntent)
            .setDeleteIntent(deleteIntent)

        // Below oreo the custom sound is set on the notification itself,
        // on oreo and over it is played by the DhNotificationsSoundService
        if (customSound != null && !DhUtils.isOreoOrGreater()) {
            // Pre-oreo show our notification with sound
            notificationBuilder
                .setSound(customSound, AudioManager.STREAM_NOTIFICATION)
        } else {
            // Otherwise the notification itself stays silent
            notificationBuilder.setSound(null)

            Timber.d("Setting sound to play from the DhNotificationsSoundService")
        }

        val notification = notificationBuilder.build()

        // notify the notification
        NotificationManagerCompat.from(context).notify(notificationId, notification)


        // If we have a sound to play and we are over or at android oreo play it in the sound service
        if (customSound != null && DhUtils.isOreoOrGreater()) {
            DhNotificationsSoundService.startPlayingSound(context, customSound)
        }

        // Execute any post notification handling
        onNotificationPosted(context)
    }

    protected open val isDuplicateNotification: Boolean
        get() = singleton.exists(type, data)

    private val contentIntent: PendingIntent
        get() {
            val activityToLaunch = getActivityToLaunch(context)
            val activitiesInBackStack = getActivityBackStack(context)
            val analyticsEvent = getAnalyticsEvent()

            val intent = DhNotificationsClickedReceiver.getBroadcastIntent(
                context,
                activityToLaunch,
                activitiesInBackStack,
                dismissData,
                analyticsEvent
            )
            // Offsets of -1 and +1 keep the click and delete PendingIntents from colliding;
            // cancelling the current one makes the click carry the newest extras.
            return PendingIntent.getBroadcast(
                context,
                requestCode - 1,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT)
        }

    private val deleteIntent: PendingIntent
        get() {
            val intent = DhNotificationsDismissService.getLaunchIntent(context, dismissData)
            // Updating the current PendingIntent swaps in the latest dismiss data.
            return PendingIntent.getService(
                context,
                requestCode + 1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /**
     * Get the channel for the notification to be created on
     */
    protected abstract fun getChannel(context: Context): DhNotificationChannel

    /**
     * Create the notification
     * @param context
     * @param channelId the id of the channel that is provided by [.getChannel]
     * @return the notification builder without the delete or content intents, they are handled
     */
    protected abstract fun createNotification(context: Context, channelId: String): NotificationCompat.Builder

    /**
     * Get the activity that should be launched when the user presses the notification
     */
    protected abstract fun getActivityToLaunch(context: Context): Intent

    /**
     * Get the activities that should be on the back stack for when the user presses the notification
     */
    protected abstract fun getActivityBackStack(context: Context): Array<Intent>

    /**
     * Get the analytics event to fire when the user clicks on the notification
     */
    protected abstract fun getAnalyticsEvent(): DhNotificationOpenedAnalytic

    /**
     * Execute some code after posting the notification
     */
    protected abstract fun onNotificationPosted(context: Context)

    /**
     * Strips HTML and decodes entities, then unescapes apostrophes and trims, e.g. "<b>Hi</b>
     * it\'s " becomes "Hi it's".
     */
    protected fun cleanNotificationText(notificationText: String): String {
        return DhUtils.fromHtml(notificationText).toString()
                .replace("\\'", "'")
                .trim()
    }
}
