/*
 * Adds app-identifying headers to outgoing OkHttp requests whose URL the AppApiProvider accepts.
 * The headers carry an Authorization value from stored preferences, device language, time zone,
 * model, manufacturer, SDK level, platform and app version. intercept copies the request and reads
 * its existing headers once. It then passes each candidate header through addHeaderIfValid, which
 * skips null values and any header the caller already set. Requests for other URLs are rebuilt
 * unchanged and forwarded.
 */
package com.ixlato.nationwide.api

import android.content.Context
import android.os.Build

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.utils.PreferenceUtils

import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NchApiHeadersInterceptor(
    private val context: Context,
    private val apiProvider: AppApiProvider
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        // Only matching URLs get these headers, so other hosts never receive the stored GUID or
        // the device details.
        if (apiProvider.isAppUrl(originalRequest.url().toString())) {
            // Snapshot of the original headers, checked so that a header the caller set explicitly
            // is neither overwritten nor duplicated.
            val currentHeaders = originalRequest.headers().toMultimap()
            addHeaderIfValid(builder, currentHeaders, AUTHORIZATION, PreferenceUtils.getGUID(context))
            addHeaderIfValid(builder, currentHeaders, LANGUAGE, getLanguage())
            addHeaderIfValid(builder, currentHeaders, TIME_ZONE, getTimeZone())
            addHeaderIfValid(builder, currentHeaders, DEVICE_TYPE, getDeviceType())
            addHeaderIfValid(builder, currentHeaders, MANUFACTURER_TYPE, getManufacturerType())
            addHeaderIfValid(builder, currentHeaders, ANDROID_VERSION_INT, getAndroidVersionInt())
            addHeaderIfValid(builder, currentHeaders, PLATFORM, ANDROID)
            addHeaderIfValid(builder, currentHeaders, APP_VERSION, getVersionName())
        }

        val request = builder.build()
        return chain.proceed(request)
    }

    private fun getLanguage(): String? {
        val locale = DhUtils.getDeviceLocale(context)
        return locale.language
    }

    private fun getVersionName(): String? {
        return DhUtils.getVersionName(context)
    }

    /**
     * Short zone name chosen by whether daylight saving is in effect at the moment of the call,
     * e.g. America/New_York gives EST in January and EDT in July.
     */
    private fun getTimeZone(): String {
        val timeZone = TimeZone.getDefault()
        val nowDate = Date()
        return timeZone.getDisplayName(timeZone.inDaylightTime(nowDate), TimeZone.SHORT)
    }

    private fun getDeviceType(): String? {
        return Build.MODEL
    }

    private fun getManufacturerType(): String? {
        return Build.MANUFACTURER
    }

    private fun getAndroidVersionInt(): String? {
        return Build.VERSION.SDK_INT.toString()
    }

    private fun addHeaderIfValid(
        builder: Request.Builder,
        currentHeaders: Map<String, List<String>?>,
        name: String,
        value: String?
    ) {
        if (value != null) {
            // Both the given spelling and its lowercase form are looked up, so a header present as
            // Language or as language counts as already set and is left alone.
            if (!DhUtils.isEmpty(currentHeaders[name]) || !DhUtils.isEmpty(currentHeaders[name.toLowerCase(
                    Locale.getDefault()
                )])
            ) {
                //Header already exists
                return
            }
            builder.addHeader(name, value)
        }

    }

    companion object {

        /**
         * Public, unlike the other names, so code outside this class can refer to the
         * authorization header name.
         */
        const val AUTHORIZATION = "Authorization"
        private const val LANGUAGE = "Language"
        private const val DEVICE_TYPE = "Device-Type"
        private const val MANUFACTURER_TYPE = "Manufacturer-Type"
        private const val ANDROID_VERSION_INT = "Android-Version"
        private const val ANDROID = "android"
        private const val PLATFORM = "Platform"
        private const val APP_VERSION = "App-Version"
        private const val TIME_ZONE = "Time-Zone"
    }
}
