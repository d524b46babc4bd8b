/*
 * Wraps the module list found under the JSON key "module", or null when the key is absent.
 */
package com.ixlato.care.model.responses

import com.ixlato.care.model.Module
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModulesResponse(
        @Expose
        @SerializedName("module")
        val modules: List<Module>? = null
)
