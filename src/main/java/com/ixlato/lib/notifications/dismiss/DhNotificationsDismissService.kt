/*
 * Handles the intent sent when a notification is dismissed. It reads the DhDismissData extra and
 * removes from DhNotificationsSingleton either every value under its key or only the one value,
 * then stops any notification sound. The companion builds the launch intent that a notification
 * can carry and can also start the service directly. IntentService handles intents one at a time
 * on a worker thread.
 */
package com.ixlato.lib.notifications.dismiss

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.notifications.notify.DhNotificationsSoundService

/**
 * Service that clears the stored data of a dismissed notification and stops any playing
 * notification sound
 */
class DhNotificationsDismissService : IntentService("DhNotificationsDismissService") {

    override fun onHandleIntent(intent: Intent?) {
        val data : DhDismissData? = intent?.getParcelableExtra(EXTRA_DATA)

        // A missing intent or extra does nothing at all, not even stopping the sound.
        data?.let {

            // Clear the stored values in DhNotificationsSingleton
            if (it.batched) {
                // Batched data clears every value under the key at once, since the value alone
                // cannot identify them.
                DhNotificationsSingleton.removeAll(it.key)
            } else {
                DhNotificationsSingleton.remove(it.key, it.value)
            }

            DhNotificationsSoundService.stopPlayingSound(applicationContext)
        }
    }

    companion object {
        private const val EXTRA_DATA = "extra_data"

        @JvmStatic
        fun start(context: Context, data: DhDismissData?) {
            context.startService(getLaunchIntent(context, data))
        }
        @JvmStatic
        fun getLaunchIntent(context: Context, data: DhDismissData?) = Intent(context, DhNotificationsDismissService::class.java).putExtra(EXTRA_DATA, data)
    }
}
