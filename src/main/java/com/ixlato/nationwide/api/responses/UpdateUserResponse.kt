/*
 * Gson model of a user-update reply that reads "success" as a nullable String, not a Boolean.
 */
package com.ixlato.nationwide.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateUserResponse(
    @Expose @SerializedName("success") val success: String? = null
)
