/*
 * Analytics event for a manual-add click that reports one shared name to both tracker channels.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsAddManuallyClicked(
    val name: String,
) : DhTracker.Event() {
    companion object {
        private const val NAME = "medications_view_add_manually_clicked"
    }

    override fun getDuetName(): String = NAME

    override fun getFirebaseName(): String = NAME

    /**
     * The name field is the Duet payload, and Firebase gets no bundle.
     */
    override fun getDuetData(): String? = name

    override fun getFirebaseData(): Bundle? = null
}
