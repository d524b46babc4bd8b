/*
 * Event for an added dose reminder whose Firebase name is taken from getDuetName, so the two names
 * always match.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsDoseReminderAdded(
    val id: String?,
) : DhTracker.Event() {
    override fun getFirebaseName(): String = getDuetName()

    override fun getDuetName(): String = "medications_dose_reminder_added"

    /**
     * A null id is passed through unchanged as null Duet data.
     */
    override fun getDuetData(): String? = id

    override fun getFirebaseData(): Bundle? = null
}
