package com.ixlato.nationwide.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Read by NchMvpErrorHandler; the default gives a no-argument constructor.
 */
internal data class ApiErrorMessage(
        @SerializedName("message")
        @Expose
        val message: String? = null
)
