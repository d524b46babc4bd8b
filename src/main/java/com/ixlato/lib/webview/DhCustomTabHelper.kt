/*
 * Opens a URL in a Custom Tab when CustomTabsHelper reports a provider package, and otherwise in
 * DhWebViewActivity. The URL first passes through DhTrackerSingleton.applyTrackingOnUrl, and both
 * paths then launch that tracked URL.
 */
package com.ixlato.lib.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton

/**
 * Creates and shows a custom tab or shows a webview if custom tabs are not available
 */
object DhCustomTabHelper {

    @JvmStatic
    fun launchCustomTabOrFallback(
        context: Context, url: String,
        toolbarColor: Int = R.color.dh_color_toolbar,
        toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent) {
        val trackedUrl = DhTrackerSingleton.applyTrackingOnUrl(url)
        val packageName = CustomTabsHelper.getPackageNameToUse(context)
        // an empty package name means no custom tab provider is available
        if (packageName.isNotEmpty()) {

            val intentBuilder = CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(context, toolbarColor))
                .setSecondaryToolbarColor(ContextCompat.getColor(context, toolbarSecondaryColor))

            val customTabsIntent = intentBuilder.build()
            // The assignment replaces the intent's flags with NEW_TASK alone, so the launch also
            // works from a Context that is not an Activity.
            customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            customTabsIntent.launchUrl(context, Uri.parse(maybePrependProtocol(trackedUrl)))

        } else {
            val fallbackIntent = DhWebViewActivity.getLaunchIntent(context, trackedUrl, null, null)
            // An Activity can start an activity in its own task; any other Context needs NEW_TASK,
            // or startActivity throws.
            if (context !is Activity) fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(fallbackIntent)
        }
    }

    private fun maybePrependProtocol(url: String) :String = if(!url.startsWith("http") && !url.startsWith("https")) "http://$url" else url
}
