/*
 * Tracker event overriding only its name, always reporting the fixed string mychart_login_viewed
 * when sent.
 */
package com.ixlato.nationwide.analytics.myChart

import com.ixlato.lib.analytics.tracker.DhTracker

class MyChartLoginViewed: DhTracker.Event() {

    override fun getDuetName(): String = MYCHART_LOGIN_VIEWED

    companion object {
        private const val MYCHART_LOGIN_VIEWED = "mychart_login_viewed"
    }
}
