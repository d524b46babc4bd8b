/*
 * Turns each incoming Firebase push into a notification chosen by the payload's type field.
 * Unknown types go to the inherited service's handling. The message data map is wrapped in an
 * NchNotification and passed to the chosen class, whose send posts it. A token refresh clears the
 * stored token and then runs a registration check through a lazily built helper.
 */
package com.ixlato.nationwide.notifications

import android.content.Context

import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.lib.push.fcm.DhFcmHelper
import com.ixlato.lib.push.fcm.DhFcmPrefs
import com.google.firebase.messaging.RemoteMessage

import epic.mychart.android.library.api.pushnotifications.WPAPIFirebaseMessagingService

import kotlin.LazyThreadSafetyMode

import com.ixlato.nationwide.utils.PreferenceUtils
import timber.log.Timber

class NchFcmPushListener : WPAPIFirebaseMessagingService() {

    companion object {
        /**
         * These values are matched against NchNotification.type, which comes from the payload's
         * "type" key.
         */
        const val GENERAL = "general"
        const val BIRTHDAY = "birthday"
        const val TIMELINE = "timeline"
    }

    /**
     * NONE mode skips locking, so the helper must first be reached from one thread only; here that
     * happens in onNewToken.
     */
    private val helper by lazy(LazyThreadSafetyMode.NONE) { DhFcmHelper(applicationContext) }

    override fun onMessageReceived(message: RemoteMessage) {
        Timber.d("Push received from: %s data: %s", message.from, message.data.toString())
        val ctx: Context = applicationContext
        val pushData = NchNotification(message.data)
        // Each branch yields a notification or null, and null means nothing is posted here:
        // "birthday" gives BirthdayNotification, while a payload with no type key gives "" and
        // falls to the else branch.
        val notif: DhBaseNotification<NchNotification>? = when (pushData.type) {
            GENERAL -> GeneralNotification(ctx, pushData)
            BIRTHDAY -> BirthdayNotification(ctx, pushData)
            // Timeline pushes are posted only while the setting (on by default) allows them.
            TIMELINE -> if (PreferenceUtils.getNotificationStateTimeline(ctx)) TimelineNotification(ctx, pushData) else null
            else -> {
                // Types this listener does not handle, including the empty one, go to the
                // inherited service.
                super.onMessageReceived(message)
                null
            }
        }
        // Only sends when a branch built a notification.
        notif?.send()
    }

    override fun onNewToken(token: String) {
        // The superclass sees the new token first. The stored token is then cleared before the
        // registration check.
        super.onNewToken(token)
        // clear stored token
        DhFcmPrefs.clear(applicationContext)
        // check whether a new or updated token needs to be registered
        helper.performFcmRegistrationCheck()
    }

}
