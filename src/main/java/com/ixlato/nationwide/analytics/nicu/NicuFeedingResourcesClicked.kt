/*
 * Defines a tracker event whose reported name is always the constant nicu_feeding_resources.
 */
package com.ixlato.nationwide.analytics.nicu

import com.ixlato.lib.analytics.tracker.DhTracker

class NicuFeedingResourcesClicked : DhTracker.Event() {

    companion object {
        private const val NAME = "nicu_feeding_resources"
    }

    override fun getDuetName(): String {
        return NAME
    }
}
