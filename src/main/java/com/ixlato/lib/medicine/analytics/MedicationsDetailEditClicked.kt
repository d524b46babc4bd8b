/*
 * Analytics event for the detail screen's edit click, reporting the same constant name to both
 * tracker channels.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsDetailEditClicked(
    val id: String
) : DhTracker.Event() {
    companion object {
        private const val NAME = "medications_detail_view_edit_clicked"
    }

    override fun getDuetName(): String = NAME

    override fun getFirebaseName(): String = NAME

    /**
     * The item id is the Duet payload, and Firebase receives no bundle.
     */
    override fun getDuetData(): String? = id

    override fun getFirebaseData(): Bundle? = null
}
