/*
 * Describes each supported journal as a sealed set of singleton objects, each carrying a type
 * string, an entry-form asset name, the class its stored data decodes into and an empty-state
 * string resource. Callers resolve a journal from its stored type string with fromType. They then
 * call getData to decode a ChildJournalEntry's data payload through the shared GSON instance, and
 * getTimestampKey to learn which answer key holds the entry's timestamp. Parcelize makes each
 * object Parcelable, so a journal can be passed between Android components.
 */
package com.ixlato.lib.nchmc.tools

import android.os.Parcelable
import androidx.annotation.StringRes
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.ixlato.lib.nchmc.tools.ui.child.growth.ChildGrowthData
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesEntryData
import com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition.DiabetesNutritionJournalData
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData
import com.ixlato.lib.nchmc.tools.ui.epilepsy.model.EpilepsyData
import com.ixlato.lib.nchmc.tools.ui.headache.HeadacheLogJournalData
import com.ixlato.lib.nchmc.tools.ui.nicu.feeding.NicuFeedingData
import com.ixlato.lib.nchmc.tools.ui.nicu.growth.NicuGrowthChartData
import com.ixlato.lib.nchmc.tools.ui.nicu.notes.NicuNotesData
import com.ixlato.lib.nchmc.tools.ui.nicu.pumping.NicuPumpingData
import com.ixlato.lib.nchmc.tools.ui.nicu.tummy.NicuTummyData
import com.google.gson.GsonBuilder
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmStatic

/**
 * A representation of a journal section in the app: its type, entry form asset, data class and empty state text.
 */
sealed class Journal<T>(
    val type: String,
    val entryAsset: String,
    protected val dataClzz: Class<T>,
    @StringRes val blankStateText: Int
) : Parcelable {
    /**
     * fromType uses Kotlin reflection to scan the nested classes and keeps only those whose
     * singleton instance is a Journal. It returns the first one whose type matches, and an unknown
     * type throws IllegalArgumentException, so a journal is only found if it is declared as a
     * nested object here.
     */
    @Suppress("UNCHECKED_CAST")
    companion object {
        @JvmField
        val GSON = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        /**
         * Look up a [Journal] based on its type
         */
        @JvmStatic
        fun fromType(type: String): Journal<*> {
            // Journals available in the app are the nested objects of this class
            return Journal::class.nestedClasses
                .filter { it.objectInstance is Journal<*> }
                .map { it.objectInstance as Journal<*> }
                .find { it.type == type } ?: throw IllegalArgumentException(
                "Error type: $type is not a supported journal"
            )
        }
    }

    /**
     * Returns the answer key whose value is the entry's timestamp; every journal but NicuFeeding
     * returns a fixed key and ignores answersMap.
     */
    abstract fun getTimestampKey(answersMap: Map<String, String>): String

    /**
     * Parses the entry's data JSON into dataClzz with GSON; journals that do not override this use
     * it as is.
     */
    open fun getData(entry: ChildJournalEntry): T {
        return GSON.fromJson(entry.data, dataClzz)
    }

    @Parcelize
    object HeadacheLog : Journal<HeadacheLogJournalData>(
        "headache_log_journal_entry",
        "headache_log_entry.json",
        HeadacheLogJournalData::class.java,
        R.string.nch_tools_headache_log_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "headache_date_picker_date"
        }

        /**
         * Decodes exactly as the base method does, but declares the concrete return type.
         */
        override fun getData(entry: ChildJournalEntry): HeadacheLogJournalData {
            return GSON.fromJson(entry.data, dataClzz)
        }
    }

    @Parcelize
    object ChildGrowthChart : Journal<ChildGrowthData>(
        "child_growth_chart_journal",
        "child_growth_chart_journal_entry.json",
        ChildGrowthData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "growth_date"
        }
    }

    @Parcelize
    object DiabetesJournal : Journal<DiabetesEntryData>(
        "diabetes_journal",
        "diabetes_journal_entry.json",
        DiabetesEntryData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "reading_time"
        }
    }

    @Parcelize
    object DiabetesNutrition : Journal<DiabetesNutritionJournalData>(
        "nutritionJournal",
        "diabetes_nutrition_journal_entry.json",
        DiabetesNutritionJournalData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "dateTime"
        }
    }

    @Parcelize
    object DiabetesSettings : Journal<DiabetesSettingsData>(
        "diabetes_settings",
        "diabetes_journal_setup.json",
        DiabetesSettingsData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "timestamp"
        }
    }

    @Parcelize
    object EpilepsyJournal : Journal<EpilepsyData>(
        "epilepsy_journal",
        "epilepsy_journal_entry_default.json",
        EpilepsyData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "seizure_date"
        }
    }

    @Parcelize
    object NicuFeeding : Journal<NicuFeedingData>(
        "feeding_journal",
        "nicu_journal_entry_feeding.json",
        NicuFeedingData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        /**
         * Bottle and Tube feeds use start_date, and breast feeds use the key for the side fed. Any
         * other feeding_type or feeding_side gives an empty key, which takeIf turns into an
         * IllegalArgumentException.
         */
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return when (answersMap["feeding_type"]) {
                "Bottle" -> "start_date"
                "Tube" -> "start_date"
                "Breast" -> when (answersMap["feeding_side"]) {
                    "Left" -> "left_side_start_date"
                    "Right" -> "right_side_start_date"
                    "Both" -> {
                        // A missing or non-numeric start value counts as 0, so a side with a
                        // recorded time wins over one without.
                        val leftTimeStamp = answersMap["left_side_start_date"]?.toLongOrNull() ?: 0L
                        val rightTimeStamp = answersMap["right_side_start_date"]?.toLongOrNull() ?: 0L

                        // The larger start value wins: left 2000 and right 1500 gives
                        // left_side_start_date, and equal values fall to right_side_start_date.
                        if (leftTimeStamp > rightTimeStamp) "left_side_start_date" else "right_side_start_date"
                    }
                    else -> ""
                }
                else -> ""
            }.takeIf { it.isNotEmpty() }
                ?: throw IllegalArgumentException("Error the timestamp key for the Nicu Feeding Journal could not be found.")
        }
    }

    @Parcelize
    object NicuPumping : Journal<NicuPumpingData>(
        "pumping_journal",
        "nicu_journal_entry_pumping.json",
        NicuPumpingData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "pumping_start_time"
        }
    }

    @Parcelize
    object NicuTummyTime : Journal<NicuTummyData>(
        "tummy_time_journal",
        "nicu_journal_entry_tummy.json",
        NicuTummyData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "tummy_date"
        }
    }

    @Parcelize
    object NicuNotes : Journal<NicuNotesData>(
        "notes_journal",
        "nicu_journal_entry_notes.json",
        NicuNotesData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "timestamp"
        }
    }

    /**
     * Shares the growth_date timestamp key with ChildGrowthChart but has its own type and entry
     * asset.
     */
    @Parcelize
    object NicuGrowthChart : Journal<NicuGrowthChartData>(
        "growth_chart_journal",
        "nicu_journal_entry_grow_chart.json",
        NicuGrowthChartData::class.java,
        R.string.nch_tools_nicu_journal_empty_message
    ) {
        override fun getTimestampKey(answersMap: Map<String, String>): String {
            return "growth_date"
        }
    }
}
