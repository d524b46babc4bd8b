/*
 * Tracker event overriding only its name, always reporting the fixed string epilepsy_home.
 */
package com.ixlato.nationwide.analytics.epilespy

import com.ixlato.lib.analytics.tracker.DhTracker

class EpilepsyHomeClicked: DhTracker.Event() {

    override fun getDuetName(): String = NAME

    companion object {
        private const val NAME = "epilepsy_home"
    }
}
