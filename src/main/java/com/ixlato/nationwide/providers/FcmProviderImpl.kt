/*
 * Registers the device's FCM push token with the backend. It builds a JSON body with the token,
 * the platform, a phone-or-tablet type read from a resource flag and a fixed non-test marker, then
 * sends it and waits for the result. It also gives the colour resource used for notifications.
 */
package com.ixlato.nationwide.providers

import android.content.Context

import com.ixlato.lib.push.fcm.DhFcmProvider
import com.ixlato.nationwide.R
import com.ixlato.nationwide.api.rest.NationwideApiService
import com.google.gson.JsonObject

import timber.log.Timber

class FcmProviderImpl(
    private val context: Context,
    private val apiService: NationwideApiService
) : DhFcmProvider {

    override fun getAppPrimaryColorResId(): Int {
        return R.color.dh_color_primary
    }

    override fun sendFcmPushTokenToServer(pushToken: String): Boolean {
            val jsonObject = JsonObject()
            jsonObject.addProperty(PUSH_TOKEN, pushToken)
            jsonObject.addProperty(TYPE, ANDROID)
            jsonObject.addProperty(DEVICE_TYPE, if (isTablet()) DEVICE_TYPE_TABLET else DEVICE_TYPE_PHONE)
            jsonObject.addProperty(IS_TEST_DEVICE, false)
            // blockingGet holds the calling thread until the request ends. It yields the failure,
            // or null on success, so the method logs any error and returns true only when none
            // occurred.
            val error = apiService.sendPushToken(jsonObject)
                .blockingGet()
            if (null != error) {
                Timber.e(error, "Error Sending push token failed")
            }
            return null == error
    }

    private fun isTablet(): Boolean {
        return context.resources.getBoolean(R.bool.is_tablet)
    }

    companion object {
        const val DEVICE_TYPE_PHONE = "phone"
        const val DEVICE_TYPE_TABLET = "tablet"
        const val DEVICE_TYPE = "device_type"
        const val ANDROID = "android"
        const val PUSH_TOKEN = "push_token"
        const val TYPE = "type"
        const val IS_TEST_DEVICE = "is_test_device"
    }
}
