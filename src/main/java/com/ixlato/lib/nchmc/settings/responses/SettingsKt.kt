/*
 * Gives Settings the same null-safe JsonObject view of its payload that ProfileSettings has.
 */
@file:JvmName("SettingsKt")

package com.ixlato.lib.nchmc.settings.responses

import com.google.gson.JsonObject

fun Settings?.getDataObject(): JsonObject? {
    val data = this?.data ?: return null
    return if (data.isJsonObject) data.asJsonObject else null
}
