/*
 * Delete-click event whose Firebase name is taken from getDuetName and whose nullable id is passed
 * through as Duet data.
 */
package com.ixlato.lib.medicine.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

data class MedicationsManageDeleteClicked(
    val id: String?,
) : DhTracker.Event() {
    override fun getFirebaseName(): String = getDuetName()

    override fun getDuetName(): String = "medications_edit_delete_clicked"

    override fun getDuetData(): String? = id

    /**
     * Firebase receives only the name, with no parameters.
     */
    override fun getFirebaseData(): Bundle? = null
}
