/*
 * Gson model of a login reply; the "user" object maps to UserAccount and stays null when missing.
 */
package com.ixlato.nationwide.api.responses

import com.ixlato.nationwide.data.UserAccount
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @Expose @SerializedName("user") val userAccount: UserAccount? = null
)
