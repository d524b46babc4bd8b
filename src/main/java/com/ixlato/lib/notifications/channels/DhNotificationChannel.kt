/*
 * Registers an Android notification channel from values that subclasses supply, and builds an
 * intent that opens that channel's system settings page. All the work happens at construction: on
 * Oreo or later the init block reads the abstract and open getters and passes them to
 * NotificationManager.createNotificationChannel. This runs inside the base constructor, so
 * subclass getters run before subclass properties are initialized. They should return constants or
 * use only the context argument.
 */
package com.ixlato.lib.notifications.channels

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.provider.Settings.EXTRA_CHANNEL_ID

import com.ixlato.lib.component.utils.DhUtils

abstract class DhNotificationChannel(context: Context) {

    abstract fun getChannelId(): String
    abstract fun getChannelName(context: Context): String
    abstract fun getChannelDescription(context: Context): String
    abstract fun getChannelImportance(): Int
    open fun getShowBadge(): Boolean = true
    open fun getByPassDnd(): Boolean = false
    open fun getLights(): Boolean = true
    open fun getVibration(): Boolean = true

    init {
        // Comparing with true treats a null result as not Oreo, which skips registration.
        if (DhUtils.isOreoOrGreater() == true) {
            initChannel(context)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun initChannel(context: Context) {
        val channel = NotificationChannel(getChannelId(), getChannelName(context), getChannelImportance())
        channel.description = getChannelDescription(context)
        channel.setShowBadge(getShowBadge())
        channel.setBypassDnd(getByPassDnd())
        channel.enableLights(getLights())
        channel.enableVibration(getVibration())

        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists updates only its name and description.
        // Changed importance, lights or vibration do not reach users who already have the channel.
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Builds an intent that opens the notification channel settings page
     */
    fun getChannelSettingsIntent(context: Context): Intent {
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
        intent.putExtra(EXTRA_CHANNEL_ID, getChannelId())
        // Literal key for the app package extra, which the settings screen reads along with the
        // channel id.
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)

        return intent
    }
}
