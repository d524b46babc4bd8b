/*
 * Screen-view record bound to MedicationManageFragment's class that separates edit from setup
 * views by id.
 */
package com.ixlato.lib.medicine.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.medicine.ui.manage.MedicationManageFragment

data class MedicationsManageViewed(
    val id: String?,
) : DhTracker.Screen<MedicationManageFragment>(MedicationManageFragment::class.java) {
    override fun getFirebaseName(): String = getDuetName()

    /**
     * For example, id "42" gives "medications_edit_viewed", and a null id gives
     * "medications_setup_viewed".
     */
    override fun getDuetName(): String = if (id != null) {
        "medications_edit_viewed"
    } else {
        "medications_setup_viewed"
    }

    override fun getDuetData(): String? = id
}
