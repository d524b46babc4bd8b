/*
 * Reply to the share and unshare calls; success stays null when the JSON omits it.
 */
package com.ixlato.lib.nchmc.child.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShareProfileResponse (
    @Expose @SerializedName("success") val success: Boolean? = null
)
