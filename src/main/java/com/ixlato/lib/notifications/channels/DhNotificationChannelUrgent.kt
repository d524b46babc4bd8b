/*
 * Defines the "urgent" channel at the highest importance constant. Like the other shown
 * subclasses, it is registered by the base constructor on Oreo or later.
 */
package com.ixlato.lib.notifications.channels

import android.app.NotificationManager.IMPORTANCE_MAX
import android.content.Context

import com.ixlato.lib.notifications.R

class DhNotificationChannelUrgent(private val context: Context) : DhNotificationChannel(context) {

    companion object {
        private const val ID = "urgent"
    }

    override fun getChannelId(): String = ID

    override fun getChannelName(context: Context) = context.getString(R.string.dh_notifications_channel_urgent_name)

    override fun getChannelDescription(context: Context) = context.getString(R.string.dh_notifications_channel_urgent_descriptions)

    override fun getChannelImportance() = IMPORTANCE_MAX

    /**
     * This is the only shown channel that sets the do-not-disturb bypass to true.
     */
    override fun getByPassDnd(): Boolean = true
}
