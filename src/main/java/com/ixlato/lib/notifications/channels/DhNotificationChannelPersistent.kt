/*
 * Defines the "persistent" channel at importance NONE, under which the system does not show its
 * notifications. Badge, lights and vibration are all turned off.
 */
package com.ixlato.lib.notifications.channels

import android.app.NotificationManager.IMPORTANCE_NONE
import android.content.Context

import com.ixlato.lib.notifications.R

class DhNotificationChannelPersistent(private val context: Context) : DhNotificationChannel(context) {

    companion object {
        private const val ID = "persistent"
    }

    override fun getChannelId(): String = ID

    override fun getChannelName(context: Context) = context.getString(R.string.dh_notifications_channel_persistent_name)

    override fun getChannelDescription(context: Context) = context.getString(R.string.dh_notifications_channel_persistent_description)

    /**
     * With IMPORTANCE_NONE the channel starts out blocked in the system settings.
     */
    override fun getChannelImportance() = IMPORTANCE_NONE

    override fun getShowBadge(): Boolean = false

    override fun getByPassDnd(): Boolean = false

    override fun getLights(): Boolean = false

    override fun getVibration(): Boolean = false
}
