/*
 * Holds the list of entries read from the "journals" key of a response.
 */
package com.ixlato.lib.nchmc.tools.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChildJournalsResponse(
    @SerializedName("journals")
    @Expose
    val entries: List<ChildJournalEntry>? = null
)
