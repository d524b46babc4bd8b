/*
 * Analytics contract for screens and events; each supplies a Duet name, which the Firebase name
 * defaults to, plus optional data and a profile override.
 */
package com.ixlato.lib.analytics.tracker

import android.app.Activity
import android.os.Bundle

interface DhTracker {

    /**
     * Common marker so screens and events can share one history list.
     */
    interface Track

    abstract class Screen<T> (
        val screenClass: Class<T>
    ) : Track {
        open fun getFirebaseName(): String = getDuetName()
        open fun getDuetData(): String? = null
        open fun getFirebaseData(): Bundle? = null
        open fun getOverriderProfileId(): String? = null

        /**
         * The singleton drops screens and events whose name is empty.
         */
        abstract fun getDuetName(): String
    }

    abstract class Event : Track {
        open fun getFirebaseName(): String = getDuetName()
        open fun getDuetData(): String? = null
        open fun getFirebaseData(): Bundle? = null
        open fun getOverrideProfileId(): String? = null

        abstract fun getDuetName(): String
    }

    fun sendEvent(event: Event)
    fun <T> startTrackingScreen(activity: Activity, screen: Screen<T>)
    fun stopTrackingScreen()
}
