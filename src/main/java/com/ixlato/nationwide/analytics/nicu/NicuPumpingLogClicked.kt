/*
 * Defines a tracker event that always reports itself under the constant name nicu_pumping_log.
 */
package com.ixlato.nationwide.analytics.nicu

import com.ixlato.lib.analytics.tracker.DhTracker

class NicuPumpingLogClicked : DhTracker.Event() {

    companion object {
        private const val NAME = "nicu_pumping_log"
    }

    override fun getDuetName(): String {
        return NAME
    }
}
