/*
 * Models one seizure journal entry as Gson deserializes it, adding derived time values and type
 * checks used for grouping. The seizure date is turned into epoch milliseconds once, and that
 * value feeds the day of week, the zoned date-time and the HH:mm text, all in the device's default
 * zone. The lazy values are unsynchronized, so first reads from several threads are not guarded.
 */
package com.ixlato.lib.nchmc.tools.ui.epilepsy.model

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.LazyThreadSafetyMode

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

data class EpilepsyData(
    @SerializedName(SEIZURE_TIME)
    @Expose
    val seizureTime: String? = null,
    @SerializedName(SEIZURE_DATE)
    @Expose
    val seizureDate: String? = null,
    @SerializedName(SEIZURE_TYPE)
    @Expose
    val seizureType: String? = null,
    @SerializedName(SEIZURE_TRIGGER)
    @Expose
    private val seizureTrigger: String? = null,
    @SerializedName(SEIZURE_DESCRIPTION)
    @Expose
    val seizureDescription: String? = null
) {

    /**
     * parseSeconds turns seizureDate into seconds, which are scaled to milliseconds; for example,
     * 1,600,000,000 s becomes 1,600,000,000,000 ms.
     */
    val timeMillis by lazy(LazyThreadSafetyMode.NONE) {
        ChildJournalEntry.parseSeconds(seizureDate) * 1_000
    }

    /**
     * ISO day number from the local-zone date: Monday is 1 and Sunday is 7.
     */
    val dayOfWeek by lazy(LazyThreadSafetyMode.NONE) {
        DayOfWeek.from(Instant.ofEpochMilli(timeMillis).atZone(ZoneId.systemDefault())).value
    }

    val zoneDateTime by lazy(LazyThreadSafetyMode.NONE) {
        ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.systemDefault())
    }

    /**
     * The type checks compare exact, case-sensitive strings, so a null or unlisted type makes each
     * of them false.
     */
    val isGeneralizedTonicClonicSeizure: Boolean
        get() {
        return seizureType == "Generalized Tonic Clonic"
    }

    val isAbsenceSeizure: Boolean
        get() {
        return seizureType == "Absence"
    }

    val isFocalOnsetSeizure: Boolean
        get() {
        return seizureType == "Focal Onset"
    }

    val isFocalOnsetToBilateralTonicClonicSeizure: Boolean
        get() {
        return seizureType == "Focal Onset to Bilateral Tonic Clonic"
    }

    val isMyoclonicSeizure: Boolean
        get() {
        return seizureType == "Myoclonic"
    }

    val isTonicSeizure: Boolean
        get() {
        return seizureType == "Tonic"
    }

    val isAtonicSeizure: Boolean
        get() {
        return seizureType == "Atonic"
    }

    val isSpasmsSeizure: Boolean
        get() {
        return seizureType == "Spasms"
    }

    val isOtherSeizure: Boolean
        get() {
        // Unlike the exact checks, this matches any type that contains "Other", and a null type
        // gives false.
        return seizureType?.contains("Other") ?: false
    }

    /**
     * Uses 24-hour hours and minutes in the default locale and zone, e.g. 14:05.
     */
    val simpleTime by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat("HH:mm").format(Date(timeMillis))
    }

    companion object {
        const val SEIZURE_TIME = "seizure_time"
        const val SEIZURE_DATE = "seizure_date"
        const val SEIZURE_TYPE = "seizure_type"
        const val SEIZURE_TRIGGER = "seizure_trigger"
        const val SEIZURE_DESCRIPTION = "seizure_description"
    }
}
