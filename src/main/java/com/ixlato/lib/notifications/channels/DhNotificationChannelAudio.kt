/*
 * Defines the low-importance "audio" channel with lights and vibration turned off. Constructing an
 * instance is enough to register it on Oreo or later, because the base constructor does the
 * registration.
 */
package com.ixlato.lib.notifications.channels

import android.app.NotificationManager.IMPORTANCE_LOW
import android.content.Context

import com.ixlato.lib.notifications.R

class DhNotificationChannelAudio(context: Context) : DhNotificationChannel(context) {

    companion object {
        private const val ID = "audio"
    }

    override fun getChannelId(): String = ID

    override fun getChannelName(context: Context) = context.getString(R.string.dh_notifications_channel_audio_name)

    override fun getChannelDescription(context: Context) = context.getString(R.string.dh_notifications_channel_audio_description)

    override fun getChannelImportance() = IMPORTANCE_LOW

    /**
     * The badge and do-not-disturb overrides restate the base defaults of true and false, so they
     * keep these values even if the base defaults change.
     */
    override fun getShowBadge(): Boolean = true

    override fun getByPassDnd(): Boolean = false

    override fun getLights(): Boolean = false

    override fun getVibration(): Boolean = false
}
