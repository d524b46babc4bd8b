/*
 * Defines a tracker event that always reports itself under the constant name nicu_kangaroo.
 */
package com.ixlato.nationwide.analytics.nicu

import com.ixlato.lib.analytics.tracker.DhTracker

class NicuKangarooClicked : DhTracker.Event() {
    companion object {
        private const val NAME = "nicu_kangaroo"
    }

    override fun getDuetName(): String {
        return NAME
    }
}
