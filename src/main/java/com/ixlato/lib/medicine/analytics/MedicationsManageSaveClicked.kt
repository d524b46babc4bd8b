/*
 * Save-click event that chooses its name by whether an id is present, and Firebase reuses that
 * name.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsManageSaveClicked(
    val id: String?,
) : DhTracker.Event() {
    override fun getFirebaseName(): String = getDuetName()

    /**
     * A null id selects the setup name, and any id, even an empty string, selects the edit name.
     */
    override fun getDuetName(): String = if (id == null) {
        "medications_setup_save_clicked"
    } else {
        "medications_edit_save_clicked"
    }

    override fun getDuetData(): String? = id

    override fun getFirebaseData(): Bundle? = null
}
