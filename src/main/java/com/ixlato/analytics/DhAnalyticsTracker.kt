/*
 * Adapts the DhTracker interface to the local analytics queue: screens and events become logEvent
 * calls carrying a name, data, auth token and user id.
 */
package com.ixlato.analytics

import android.app.Activity
import android.content.Context
import com.ixlato.lib.analytics.tracker.DhTracker

class DhAnalyticsTracker(context: Context, builder: DhAnalyticsSingleton.Builder, private val provider: Provider) :
    DhTracker {

    /**
     * init runs with the given context and builder before the instance is fetched.
     */
    private val singleton: DhAnalyticsSingleton = DhAnalyticsSingleton.init(context, builder).let { DhAnalyticsSingleton.getInstance() }
    /**
     * Read once at construction. A sendType of BLOCK turns both tracking calls into no-ops.
     */
    private val enabled: Boolean = singleton.sendType != DhAnalyticsSingleton.SendType.BLOCK

    override fun <T> startTrackingScreen(activity: Activity, screen: DhTracker.Screen<T>) {
        if (enabled) {
            DhAnalytics.logEvent(
                screen.getDuetName(),
                screen.getDuetData(),
                provider.getCurrentAuthToken(),
                if (screen.getOverriderProfileId() != null) screen.getOverriderProfileId() else provider.currentUserId
            )
        }
    }

    override fun sendEvent(event: DhTracker.Event) {
        if (enabled) {
            DhAnalytics.logEvent(
                event.getDuetName(),
                event.getDuetData(),
                provider.getCurrentAuthToken(),
                if (event.getOverrideProfileId() != null) event.getOverrideProfileId() else provider.currentUserId
            )
        }
    }

    override fun stopTrackingScreen() {
        // noop
    }

    /**
     * Queried on every tracked call, so a change of user or token applies to the next event.
     */
    interface Provider {
        val currentUserId: String?
        fun getCurrentAuthToken(): String?
    }
}
