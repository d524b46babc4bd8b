/*
 * Screen-view record bound to MedicationsDetailFragment's class that reports one name to both
 * tracker channels.
 */
package com.ixlato.lib.medicine.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.medicine.ui.detail.MedicationsDetailFragment

data class MedicationsDetailViewed(
    val id: String
) : DhTracker.Screen<MedicationsDetailFragment>(MedicationsDetailFragment::class.java) {
    companion object {
        private const val NAME = "medications_detail_viewed"
    }

    override fun getDuetName(): String = NAME

    override fun getFirebaseName(): String = NAME

    /**
     * The viewed item's id becomes the Duet payload, so each detail view can be traced to an item.
     */
    override fun getDuetData(): String? = id
}
