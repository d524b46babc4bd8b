/*
 * Gson model of a logout reply that reads the "success" flag as a non-null Boolean.
 */
package com.ixlato.nationwide.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LogoutResponse(
    @Expose @SerializedName("success") val success: Boolean
)
