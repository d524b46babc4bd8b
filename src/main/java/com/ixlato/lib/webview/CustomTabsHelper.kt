package com.ixlato.lib.webview

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * Finds the package of a browser that supports Custom Tabs.
 */
internal object CustomTabsHelper {

    /**
     * The user's default browser when it supports Custom Tabs, else another one that does; an
     * empty string when none does.
     */
    fun getPackageNameToUse(context: Context): String =
        CustomTabsClient.getPackageName(context, null) ?: ""
}
