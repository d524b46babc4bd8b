/*
 * Sends Timber log calls to Firebase Crashlytics. plant turns Crashlytics collection on or off,
 * and when collection is on it adds this tree to the Timber forest and runs the optional
 * configuration. The tree drops debug and verbose messages, writes every other message to the
 * Crashlytics log, and records an exception only for error-priority calls that carry a throwable.
 */
package com.ixlato.lib.crashreporting

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class DhCrashReportingTree: Timber.Tree() {
    companion object {
        @JvmStatic
        fun plant(reportCrashes: Boolean, configuration: (() -> Unit)? = null) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(reportCrashes)
            if (reportCrashes) {
                // This check stops repeated calls from planting a second tree, so configuration
                // runs only when the tree is first added.
                if (Timber.forest().any { tree -> tree is DhCrashReportingTree }.not()) {
                    Timber.plant(DhCrashReportingTree())
                    configuration?.invoke()
                }
            }
        }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return (priority != Log.DEBUG && priority != Log.VERBOSE) && super.isLoggable(tag, priority)
    }

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        if (!isLoggable(tag, priority)) {
            return
        }

        FirebaseCrashlytics.getInstance().log(message)
        if (throwable != null) {
            if (priority == Log.ERROR) {
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
        }
    }
}
