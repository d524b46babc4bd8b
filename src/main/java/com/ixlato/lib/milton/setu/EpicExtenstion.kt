package com.ixlato.lib.milton.setu

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import epic.mychart.android.library.api.general.WPAccessResult
import java.util.concurrent.CountDownLatch

/**
 * A null result counts as no access.
 */
fun WPAccessResult?.hasAccess(): Boolean = this == WPAccessResult.ACCESS_ALLOWED

/**
 * Returns a non-empty [EpicOptional] only if [access] is [WPAccessResult.ACCESS_ALLOWED]
 *
 */
fun Intent?.hasAccess(access: WPAccessResult): EpicOptional<Intent> =
    if (access.hasAccess()) EpicOptional(this) else EpicOptional(null)

/**
 * Matches on the package part of the canonical name; a null activity, or an anonymous or local
 * class whose canonical name is null, never matches.
 */
fun Activity?.isEpicActivity(): Boolean {
    this?.let {
        val name = it.javaClass.canonicalName

        if (name != null) {
            return name.contains("com.brivitra") || name.contains("epic.mychart")
        }
    }

    return false
}

/**
 * Runs [action] on the main thread and blocks the caller until it has run.
 */
inline fun forceAndroidMainThreadAndBlock(crossinline action: () -> Unit) {
    // Already on the main thread, the action runs inline.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action()
    } else {
        val done = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post {
            action()
            done.countDown()
        }
        // Blocks until the posted action runs, so never call this from a thread the main thread is
        // waiting on.
        done.await()
    }
}
