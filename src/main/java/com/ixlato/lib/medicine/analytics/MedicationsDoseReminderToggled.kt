/*
 * Toggle event whose name depends on the on flag, while the Firebase name mirrors the Duet name.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsDoseReminderToggled(
    val on: Boolean,
    val id: String?,
) : DhTracker.Event() {
    /**
     * For example, on = true gives "medications_refill_reminder_toggled_on", and false gives the
     * "_off" name.
     */
    override fun getDuetName(): String = if (on) {
        "medications_refill_reminder_toggled_on"
    } else {
        "medications_refill_reminder_toggled_off"
    }

    override fun getDuetData(): String? = id
    override fun getFirebaseName(): String = getDuetName()
    override fun getFirebaseData(): Bundle? = null
}
