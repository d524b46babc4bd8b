/*
 * Tracker event overriding only its name, always reporting the fixed string headache_log.
 */
package com.ixlato.nationwide.analytics.headache

import com.ixlato.lib.analytics.tracker.DhTracker

class HeadacheLogClicked: DhTracker.Event() {

    override fun getDuetName(): String = NAME

    companion object {
        private const val NAME = "headache_log"
    }
}
