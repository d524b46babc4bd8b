/*
 * Gson model of the body that postProfileSettings sends: a settings type plus any JSON payload.
 */
package com.ixlato.lib.nchmc.settings.responses

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Settings(@Expose
                    @SerializedName("type")
                    val type: String? = null,
                    @Expose
                    @SerializedName("data")
                    val data: JsonElement? = null)
