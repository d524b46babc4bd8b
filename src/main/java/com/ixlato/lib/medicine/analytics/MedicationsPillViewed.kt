/*
 * Screen-view record bound to MedicationsPillSetupFragment's class with one fixed name for both
 * tracker channels.
 */
package com.ixlato.lib.medicine.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.medicine.ui.pill.MedicationsPillSetupFragment

class MedicationsPillViewed :
    DhTracker.Screen<MedicationsPillSetupFragment>(MedicationsPillSetupFragment::class.java) {
    override fun getFirebaseName(): String = getDuetName()

    override fun getDuetName(): String = "medications_pill_viewed"

    /**
     * No Duet payload is sent, so every pill view is reported identically.
     */
    override fun getDuetData(): String? = null
}
