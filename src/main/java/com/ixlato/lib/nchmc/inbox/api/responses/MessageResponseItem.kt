/*
 * Gson wrapper for the messages array, shared by list and single-message replies. The list is null
 * when the key is missing.
 */
package com.ixlato.lib.nchmc.inbox.api.responses

import com.ixlato.lib.nchmc.inbox.detail.adapter.Message
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessageResponseItem(
        @Expose
        @SerializedName(value = "messages")
        var messages: List<Message>? = null
)
