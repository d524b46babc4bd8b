package com.ixlato.lib.notifications

import android.content.Intent
import android.os.Parcelable
import com.ixlato.lib.component.DhLifecycleTracker

/**
 * Keeps the data of every posted notification, per type, until it is dismissed or opened, so
 * DhBaseNotification can drop a duplicate; and holds the app's state listener, which the click
 * receiver asks how to launch a notification's target.
 */
object DhNotificationsSingleton {

    private val posted = mutableMapOf<String, MutableSet<Parcelable>>()

    /**
     * Set by init at app start; reading it before init throws.
     */
    lateinit var appStateListener: AppStateListener
        private set

    fun init(appStateListener: AppStateListener) {
        this.appStateListener = appStateListener
    }

    @Synchronized
    fun add(type: String, data: Parcelable) {
        posted.getOrPut(type) { mutableSetOf() }.add(data)
    }

    /**
     * Data are compared with equals, so a data class carrying the same values counts as the same
     * notification.
     */
    @Synchronized
    fun exists(type: String, data: Parcelable): Boolean = posted[type]?.contains(data) == true

    @Synchronized
    fun remove(type: String, data: Parcelable) {
        posted[type]?.remove(data)
    }

    @Synchronized
    fun removeAll(type: String) {
        posted.remove(type)
    }

    interface AppStateListener {
        val lifeCycleTracker: DhLifecycleTracker
        fun isLoggedIntoApp(): Boolean
        fun getLoggedOutIntents(intentToLaunch: Intent, intentBackStack: List<Intent>): Array<Intent>
    }
}
