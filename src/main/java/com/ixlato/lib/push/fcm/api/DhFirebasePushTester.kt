/*
 * Sends a push message through the FCM HTTP send endpoint to this device's own stored registration
 * token, carrying the given data map. The Retrofit Service is taken from Koin, so the module that
 * binds it must be loaded before sendFcmPush is called.
 */
package com.ixlato.lib.push.fcm.api

import android.content.Context

import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.push.fcm.DhFcmPrefs

import io.reactivex.Completable
import io.reactivex.annotations.CheckReturnValue

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

object DhFirebasePushTester {
    /**
     * Filled with the server key to form the Authorization header value, so a key abc becomes
     * key=abc.
     */
    private const val AUTH_KEY = "key=%s"
    private const val CONTENT_TYPE = "application/json"

    @JvmStatic
    @CheckReturnValue
    fun sendFcmPush(context: Context, serverApiKey: String, data: Map<String, String>): Completable {
        val service: Service = getKoin().get()
        val pushKey: String? = DhFcmPrefs.getRegistrationTokenFromPrefs(context)

        // Nothing is sent until the returned Completable is subscribed.
        return service.sendPush(
            buildPushBody(pushKey, data),
            String.format(AUTH_KEY, serverApiKey),
            CONTENT_TYPE
        )
    }

    /**
     * Always builds a recipient list with exactly one entry; when no token is stored, an empty
     * string is used in place of null.
     */
    private fun buildPushBody(pushKey: String?, data: Map<String, String>): PushBodyModel {
        return PushBodyModel(mutableListOf<String>().apply {
            add(
                pushKey ?: ""
            )
        }, data)
    }

    interface Service {
        @POST("send")
        @CheckReturnValue
        fun sendPush(
            @Body body: PushBodyModel,
            @Header("Authorization") auth: String,
            @Header("Content-Type") contentType: String
        ): Completable
    }
}
