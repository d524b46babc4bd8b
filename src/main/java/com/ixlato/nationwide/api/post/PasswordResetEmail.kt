package com.ixlato.nationwide.api.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of POST auth/forgot_password. */
data class PasswordResetEmail(
    @Expose @SerializedName("email") val email: String
)
