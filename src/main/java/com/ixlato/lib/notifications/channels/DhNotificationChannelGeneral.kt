/*
 * Defines the "general" channel at default importance. It keeps every optional base setting:
 * badge, lights and vibration on, and do-not-disturb bypass off.
 */
package com.ixlato.lib.notifications.channels

import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.content.Context

import com.ixlato.lib.notifications.R

class DhNotificationChannelGeneral(private val context: Context) : DhNotificationChannel(context) {

    companion object {
        private const val ID = "general"
    }

    /**
     * Changing this id makes devices register a separate channel beside the old one. The settings
     * intent also opens whichever id is returned here.
     */
    override fun getChannelId(): String = ID

    override fun getChannelName(context: Context) = context.getString(R.string.dh_notifications_channel_general_name)

    override fun getChannelDescription(context: Context) = context.getString(R.string.dh_notifications_channel_general_description)

    override fun getChannelImportance() = IMPORTANCE_DEFAULT
}
