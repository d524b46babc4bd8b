/*
 * Supplies a base URL and a Gson that decodes ChildJournalEntry with its Deserializer and honors
 * only @Expose fields.
 */
package com.ixlato.lib.nchmc.tools

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.google.gson.Gson
import com.google.gson.GsonBuilder

interface JournalProvider {
    val baseUrl: String

    /**
     * With no backing field, each access builds a new Gson.
     */
    val gson: Gson
        get() = (GsonBuilder()
            .registerTypeAdapter(ChildJournalEntry::class.java, ChildJournalEntry.Deserializer())
            .excludeFieldsWithoutExposeAnnotation()
            .create())

    companion object {
        const val ALARM_TYPE = "diabetes_local_alarm"
    }
}
