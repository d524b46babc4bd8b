/*
 * Defines the "message" channel at high importance, which lets the system make noise and show its
 * notifications on screen. Every optional base setting stays at its default.
 */
package com.ixlato.lib.notifications.channels

import android.app.NotificationManager.IMPORTANCE_HIGH
import android.content.Context

import com.ixlato.lib.notifications.R

class DhNotificationChannelMessage(private val context: Context) : DhNotificationChannel(context) {

    companion object {
        private const val ID = "message"
    }

    /**
     * The same id is used for registration and for the settings intent, so both must stay in step.
     */
    override fun getChannelId(): String = ID

    override fun getChannelName(context: Context) = context.getString(R.string.dh_notifications_channel_message_name)

    override fun getChannelDescription(context: Context) = context.getString(R.string.dh_notifications_channel_message_descriptions)

    override fun getChannelImportance() = IMPORTANCE_HIGH

}
