/*
 * Base messaging service that logs each incoming push and forwards its sender and data map to the
 * subclass's handlePushMessage, while token refreshes go to the helper.
 */
package com.ixlato.lib.push.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.LazyThreadSafetyMode
import timber.log.Timber

abstract class DhFirebaseListenerService : FirebaseMessagingService() {

    private val helper: DhFcmHelper by lazy(LazyThreadSafetyMode.NONE) { DhFcmHelper(applicationContext) }

    abstract fun handlePushMessage(from: String?, data: Map<String, String>)

    override fun onMessageReceived(message: RemoteMessage) {
        val from = message.from
        val data: Map<String, String> = message.data
        Timber.d("Push received from: %s data: %s", from, data.toString())
        handlePushMessage(from, data)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token argument is not passed on; the helper is asked to update the push token by
        // itself.
        helper.updatePushToken()

    }
}
