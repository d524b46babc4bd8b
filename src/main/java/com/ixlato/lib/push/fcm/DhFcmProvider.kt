package com.ixlato.lib.push.fcm

/**
 * Implemented by the host app to send the token and supply branding.
 */
interface DhFcmProvider {
    fun sendFcmPushTokenToServer(pushToken: String): Boolean

    // Must be the main color of the app, i.e. typically the color of the action bar.
    fun getAppPrimaryColorResId(): Int
}
