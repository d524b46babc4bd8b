package com.ixlato.nationwide.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Visible only in this file; the default gives a no-argument constructor.
 */
private data class ApiErrorMessage(
        @SerializedName("message")
        @Expose
        val message: String? = null
)
