/*
 * Analytics event for an item-edit click that sends one constant name to both tracker channels.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsItemEditClicked(
    val id: String,
) : DhTracker.Event() {
    companion object {
        private const val NAME = "medications_view_item_edit_clicked"
    }

    override fun getDuetName(): String = NAME

    override fun getFirebaseName(): String = NAME

    /**
     * The item id is the Duet payload, and Firebase receives no bundle.
     */
    override fun getDuetData(): String? = id

    override fun getFirebaseData(): Bundle? = null
}
