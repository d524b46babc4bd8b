/*
 * Gson model for the unread-count reply: the JSON field count maps to unreadCount, with a declared
 * default of 0.
 */
package com.ixlato.lib.nchmc.inbox.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessageCountResponse(
        @Expose
        @SerializedName(value = "count")
        val unreadCount: Int = 0
)
