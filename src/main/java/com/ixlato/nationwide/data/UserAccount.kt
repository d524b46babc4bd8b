/*
 * Holds a user account parsed by Gson. mustChangePassword is true only when the raw string parses
 * to 1: "1" gives true, "0" or null give false, and a non-numeric string makes toInt throw.
 */
package com.ixlato.nationwide.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserAccount(
    @Expose
    @SerializedName("id") val id: Int? = null,
    @Expose
    @SerializedName("first_name") val firstName: String? = null,
    @Expose
    @SerializedName("last_name") val lastName: String? = null,
    @Expose
    @SerializedName("must_change_password") private val _mustChangePassword: String? = null
) {

    // Have to convert the string to int from returned data
    val mustChangePassword: Boolean
        get() = _mustChangePassword != null && _mustChangePassword.toInt() == 1
}
