/*
 * Screen-view record bound to MedicationReminderFrequencyFragment's class with a fixed name and no
 * Duet payload.
 */
package com.ixlato.lib.medicine.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.medicine.ui.manage.frequency.MedicationReminderFrequencyFragment

class MedicationsDoseFrequencyViewed :
    DhTracker.Screen<MedicationReminderFrequencyFragment>(MedicationReminderFrequencyFragment::class.java) {
    /**
     * Because this delegates to getDuetName, changing the name there also changes what Firebase
     * receives.
     */
    override fun getFirebaseName(): String = getDuetName()

    override fun getDuetData(): String? = null

    override fun getDuetName(): String = "medications_dose_reminder_frequency_viewed"
}
