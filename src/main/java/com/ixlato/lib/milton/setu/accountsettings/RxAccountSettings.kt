/*
 * Wraps the callback-based push notification calls of WPAPIAccountSettings in RxJava Singles, so
 * callers can subscribe instead of passing listeners. Each method passes an anonymous listener
 * that implements both callbacks but forwards only one of them to the emitter. Reading the status
 * completes on the set-result callback, and setting the status completes on the status callback.
 * Because Single.create is lazy, nothing reaches the library until the Single is subscribed.
 */
package com.ixlato.lib.milton.setu.accountsettings

import android.content.Context

import epic.mychart.android.library.api.accountsettings.WPAPIAccountSettings

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

object RxAccountSettings {
    @CheckReturnValue
    fun getPushNotificationsStatus(): Single<WPAPIAccountSettings.WPSetPushNotificationsStatusResult> =
        Single.create<WPAPIAccountSettings.WPSetPushNotificationsStatusResult> { emitter ->
            try {
                WPAPIAccountSettings.getPushNotificationsStatus(
                    object : WPAPIAccountSettings.WPAPIPushNotificationsListener {
                        override fun onSetPushNotificationsStatusResultReturned(statusResult: WPAPIAccountSettings.WPSetPushNotificationsStatusResult?) {
                            try {
                                // A null result makes the !! throw, and the catch turns that into
                                // onError, so subscribers never receive a null value.
                                emitter.onSuccess(statusResult!!)
                            }
                            catch(e: Exception) {
                                emitter.onError(e)
                            }
                        }

                        // This callback is dropped, so this Single completes only through the
                        // result callback above.
                        override fun onPushNotificationsStatusReturned(status: WPAPIAccountSettings.WPPushNotificationsStatus?) {}
                    })
            }
            catch (e: Exception) {
                // This catches exceptions thrown while the listener is being registered, before
                // any callback runs.
                emitter.onError(e)
            }
        }

    @CheckReturnValue
    fun setPushNotificationStatus(context: Context, enable: Boolean): Single<WPAPIAccountSettings.WPPushNotificationsStatus> =
        Single.create<WPAPIAccountSettings.WPPushNotificationsStatus> { emitter ->
            try {
                WPAPIAccountSettings.setPushNotificationsStatus(
                    context,
                    object : WPAPIAccountSettings.WPAPIPushNotificationsListener {
                        // This result callback is ignored, so setting the status completes only
                        // when the status callback fires.
                        override fun onSetPushNotificationsStatusResultReturned(statusResult: WPAPIAccountSettings.WPSetPushNotificationsStatusResult?) {}

                        override fun onPushNotificationsStatusReturned(status: WPAPIAccountSettings.WPPushNotificationsStatus?) {
                            try {
                                // A null status fails the Single with a NullPointerException
                                // instead of emitting null.
                                emitter.onSuccess(status!!)
                            }
                            catch (e: Exception) {
                                emitter.onError(e)
                            }
                        }
                    }, enable)
            }
            catch (e: Exception) {
                emitter.onError(e)
            }
        }
}
