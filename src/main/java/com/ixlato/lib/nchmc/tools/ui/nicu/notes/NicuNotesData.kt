/*
 * Holds one NICU nursing note as three optional strings. Gson binds each field to the JSON key
 * held in the matching companion constant, and a key missing from the JSON leaves its field null.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * NICU Nursing Notes data
 *
 */
data class NicuNotesData(
    @Expose
    @SerializedName(MESSAGE)
    val message: String? = null,
    @Expose
    @SerializedName(SUBJECT)
    val subject: String? = null,
    @Expose
    @SerializedName(VISIT_DATE)
    val visitDate: String? = null
) {
    /**
     * The same constants are the annotation arguments, so changing a value here changes the JSON
     * key that Gson reads and writes.
     */
    companion object {
        const val VISIT_DATE = "visit_date"
        const val SUBJECT = "subject"
        const val MESSAGE = "message"
    }
}
