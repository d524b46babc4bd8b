/*
 * Wraps the single entry found under the "journal" key of a response.
 */
package com.ixlato.lib.nchmc.tools.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildJournalResponse(
    @SerializedName("journal")
    @Expose
    val entry: ChildJournalEntry? = null
)
