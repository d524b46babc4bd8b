/*
 * Reports a click on pill setup as an analytics event with one fixed name; the nullable id is the
 * duet data and the Firebase data is null.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsSetupPillClicked(private val id: String?) : DhTracker.Event() {
    companion object {
        private const val NAME = "medications_setup_view_pill_setup_clicked"
    }

    override fun getDuetName(): String = NAME
    override fun getDuetData(): String? = id
    override fun getFirebaseName(): String = NAME
    override fun getFirebaseData(): Bundle? = null
}
