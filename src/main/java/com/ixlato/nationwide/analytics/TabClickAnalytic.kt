/*
 * Sends a tab_clicked event whose Firebase bundle holds the tab name under "name"; for example,
 * position 2 gives "find".
 */
package com.ixlato.nationwide.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker

data class TabClickAnalytic(private val position: Int) : DhTracker.Event() {

    override fun getDuetName() = "tab_clicked"

    override fun getFirebaseData(): Bundle {
        return Bundle().apply {
            putString("name", getName(position))
        }
    }

    /**
     * Any position outside 0 to 3 throws, but only when the bundle is built, not at construction.
     */
    private fun getName(position: Int) = when (position) {
        0 -> "family"
        1 -> "locations"
        2 -> "find"
        3 -> "my_chart"
        else -> throw IllegalArgumentException("Error position: $position is not supported in the analytics")
    }
}
