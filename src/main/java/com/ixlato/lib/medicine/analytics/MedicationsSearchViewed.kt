/*
 * Describes the analytics screen event for MedicationsSearchFragment, reporting one fixed name as
 * both the duet and Firebase name, with null duet data.
 */
package com.ixlato.lib.medicine.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.medicine.ui.search.MedicationsSearchFragment

class MedicationsSearchViewed : DhTracker.Screen<MedicationsSearchFragment>(MedicationsSearchFragment::class.java) {

    companion object {
        private const val NAME = "medications_viewed"
    }

    override fun getDuetName(): String = NAME
    override fun getDuetData(): String? = null
    override fun getFirebaseName(): String = NAME
}
