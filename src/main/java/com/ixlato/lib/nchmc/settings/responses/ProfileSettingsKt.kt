/*
 * Reads a ProfileSettings payload as a JsonObject. It yields null for a null receiver, missing
 * data or a non-object payload.
 */
@file:JvmName("ProfileSettingsKt")

package com.ixlato.lib.nchmc.settings.responses

import com.google.gson.JsonObject

fun ProfileSettings?.getDataObject(): JsonObject? {
    val data = this?.data ?: return null
    return if (data.isJsonObject) data.asJsonObject else null
}
