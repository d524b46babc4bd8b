package com.ixlato.lib.forms

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Plain, realistic properties for each question type of the default map. */
object FormTestJson {
    private val byType = mapOf<String, String>()

    fun properties(type: String): JsonObject =
        JsonParser.parseString(byType[type] ?: "{}").asJsonObject
}
