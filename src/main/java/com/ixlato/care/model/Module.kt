/*
 * One module entry parsed from JSON; either field stays null when its key is missing.
 */
package com.ixlato.care.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Module(@Expose
                  @SerializedName("id")
                  val id: String? = null,
                  @Expose
                  @SerializedName("name")
                  val name: String? = null)
