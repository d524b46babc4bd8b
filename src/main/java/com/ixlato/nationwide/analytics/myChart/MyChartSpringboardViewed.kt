/*
 * Tracker event overriding only its name, always reporting the fixed string mychart_springboard
 * when sent.
 */
package com.ixlato.nationwide.analytics.myChart

import com.ixlato.lib.analytics.tracker.DhTracker

class MyChartSpringboardViewed: DhTracker.Event() {

    override fun getDuetName(): String = MYCHART_SPRINGBOARD

    companion object {
        private const val MYCHART_SPRINGBOARD = "mychart_springboard"
    }
}
