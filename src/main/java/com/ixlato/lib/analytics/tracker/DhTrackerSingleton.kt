/*
 * Process-wide analytics hub: each registered tracker receives every accepted event and screen,
 * while the object records the current and previous screen, a history of accepted tracks, and an
 * optional link tracker for URLs.
 */
package com.ixlato.lib.analytics.tracker

import android.app.Activity

import timber.log.Timber

object DhTrackerSingleton : DhTracker {

    /**
     * At most one tracker per concrete class.
     */
    private val trackers = mutableListOf<DhTracker>()
    private val track = mutableListOf<DhTracker.Track>()
    private var linkTracker: DhLinkTracker? = null
    private var lastScreen: DhTracker.Screen<*>? = null
    private var currentScreen: DhTracker.Screen<*>? = null

    fun addTracker(tracker: DhTracker): DhTrackerSingleton {
        // Duplicates are rejected by class, not by instance: a second instance of the same class
        // throws IllegalStateException.
        if (trackers.filter { it.javaClass == tracker.javaClass }.isNotEmpty()) {
            error("DhTrackerSingleton trackers list already contains: $tracker")
        }

        trackers.add(tracker)

        return this
    }

    override fun sendEvent(event: DhTracker.Event) {
        // Empty names are logged and skipped, reaching neither the trackers nor the history.
        if (event.getDuetName().isEmpty()) {
            Timber.e("DhAnalyticTracker.sendEvent: $event NOT SENT, there was no event name")
            return
        }

        Timber.d("DhAnalyticTracker.sendEvent: $event")

        trackers.forEach { it.sendEvent(event) }
        track.add(event)
    }

    override fun <T> startTrackingScreen(activity: Activity, screen: DhTracker.Screen<T>) {
        if (screen.getDuetName().isEmpty()) {
            Timber.e("DhAnalyticTracker.startTrackingScreen: $screen NOT SENT, there was no screen name")
            return
        }

        Timber.d("DhAnalyticTracker.startTrackingScreen: $screen")

        // After screens A then B, lastScreen is A and currentScreen is B.
        lastScreen = currentScreen
        currentScreen = screen

        track.add(screen)

        trackers.forEach { it.startTrackingScreen(activity, screen) }
    }

    override fun stopTrackingScreen() {
        Timber.d("DhAnalyticTracker.stopTrackingScreen: $lastScreen")
        trackers.forEach { it.stopTrackingScreen() }
    }

    fun getLastScreen(): DhTracker.Screen<*>? = lastScreen
    fun getCurrentScreen(): DhTracker.Screen<*>? = currentScreen
    fun getTrack(): List<DhTracker.Track> = track


    fun setLinkTracker(linkTracker: DhLinkTracker) {
        this.linkTracker = linkTracker
    }

    fun applyTrackingOnUrl(url: String): String {
        // Without a link tracker, or if it returns null, the URL comes back unchanged.
        return linkTracker?.applyTrackingOnUrl(url) ?: url
    }
}
