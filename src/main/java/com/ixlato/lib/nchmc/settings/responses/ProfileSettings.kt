/*
 * Gson model of one stored settings entry: its type, owning profile and a free-form JSON payload.
 * Its @Expose marks matter when Gson excludes unannotated fields.
 */
package com.ixlato.lib.nchmc.settings.responses

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileSettings(@Expose
                           @SerializedName("type")
                           val type: String? = null,
                           @Expose
                           @SerializedName("profile_id")
                           val profileId: String? = null,
                           @Expose
                           @SerializedName("data")
                           val data: JsonElement? = null)
