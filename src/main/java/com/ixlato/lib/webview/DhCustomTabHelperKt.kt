/*
 * Gives Context, Fragment, DhBaseController, DhBaseActivity and View a one-call way to open a URL
 * in a Custom Tab or the WebView fallback. Each extension resolves a Context and delegates to the
 * Context variant, which calls DhCustomTabHelper with the same color defaults. The JvmName makes
 * Java see these as static methods of DhCustomTabHelperKt. Only the Context variant is spelled
 * "Fallback"; the others end in "FallBack".
 */
@file:JvmName("DhCustomTabHelperKt")

package com.ixlato.lib.webview

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.ui.DhBaseController

/**
 * Creates and shows a custom tab or shows a webview if custom tabs are not available
 */
fun Context.launchCustomTabOrFallback(url: String,
                  toolbarColor: Int = R.color.dh_color_toolbar,
                  toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent) {
    DhCustomTabHelper.launchCustomTabOrFallback(this, url, toolbarColor, toolbarSecondaryColor)
}

fun Fragment.launchCustomTabOrFallBack(
    url: String,
    toolbarColor: Int = R.color.dh_color_toolbar,
    toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent) {
    // Fragment.context is null when the fragment is not attached, so the call then does nothing.
    this.context?.launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor)
}

fun DhBaseController.launchCustomTabOrFallBack(
    url: String,
    toolbarColor: Int = R.color.dh_color_toolbar,
    toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent) {
    context.launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor)
}

fun DhBaseActivity.launchCustomTabOrFallBack(
    url: String,
    toolbarColor: Int = R.color.dh_color_toolbar,
    toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent) {
    // Because the name differs in case, this resolves to the Context extension on the activity
    // itself and does not call back into this function.
    launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor)
}

fun View.launchCustomTabOrFallBack(
    url: String,
    toolbarColor: Int = R.color.dh_color_toolbar,
    toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent) {
    // A View's context may be a wrapper rather than an Activity; the helper then adds NEW_TASK on
    // its fallback path.
    context.launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor)
}
