/*
 * Gson model of a create-user reply; the "user" object maps to CreatedUser and stays null when
 * absent.
 */
package com.ixlato.nationwide.api.responses

import com.ixlato.nationwide.data.CreatedUser
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateUserResponse(
    @Expose @SerializedName("user") val user: CreatedUser? = null
)
