/*
 * Parcelable login payload whose email and password Gson writes under those JSON keys, since both
 * fields are marked @Expose.
 */
package com.ixlato.nationwide.api.post

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserCredentials(
    @Expose @SerializedName("email") val email: String,
    @Expose @SerializedName("password") val password: String
) : Parcelable
