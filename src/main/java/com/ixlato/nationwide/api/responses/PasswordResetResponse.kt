/*
 * Gson model of a password-reset reply; "success" is a nullable Boolean that defaults to null.
 */
package com.ixlato.nationwide.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PasswordResetResponse(
        @Expose @SerializedName("success") val success: Boolean? = null
)
