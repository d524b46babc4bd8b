/*
 * Reports a refill reminder toggle as an analytics event: isAdded picks the added or removed name,
 * which is used for both channels, and only duet data carries the id.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsRefillReminderToggled(private val isAdded: Boolean, private val id: String?) : DhTracker.Event() {
    override fun getDuetName(): String = if (isAdded) "medications_refill_reminder_added" else "medications_refill_reminder_removed"
    override fun getDuetData(): String? = id
    override fun getFirebaseName(): String = getDuetName()
    override fun getFirebaseData(): Bundle? = null
}
