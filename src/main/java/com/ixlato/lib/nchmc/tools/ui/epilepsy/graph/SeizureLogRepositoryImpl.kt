/*
 * Turns seizure journal entries, fetched through JournalApiService, into data for three charts: a
 * seven-day scatter of seizure times, a bar chart of counts by weekday over all entries, and a bar
 * chart of counts by month over the last year. It also answers whether any entry falls in the last
 * year. Each method works out its time window in the system default zone, fetches and converts
 * entries through getTimedData or getEntriesByType, and reshapes them inside a Single map. Both
 * bar charts share countEntryTypes, then keep only the seizure types with a non-zero count and
 * build a colour list in step with them. The class holds no state besides the API service.
 */
package com.ixlato.lib.nchmc.tools.ui.epilepsy.graph

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.nchmc.tools.Journal.EpilepsyJournal
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.api.JournalApiService
import com.ixlato.lib.nchmc.tools.api.getEntriesByType
import com.ixlato.lib.nchmc.tools.api.getTimeIntervalEntriesAscTime
import com.ixlato.lib.nchmc.tools.ui.epilepsy.model.EpilepsyData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

import java.util.Collections
import java.util.Locale

import kotlin.math.max

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.TemporalAdjusters.firstDayOfMonth
import org.threeten.bp.temporal.TemporalAdjusters.lastDayOfMonth

import timber.log.Timber

/**
 * Builds the Single for each graph from JournalApiService results. Each time window and each label
 * list is computed when the method is called, not when the returned Single is subscribed, so a
 * Single held over midnight still uses the earlier day.
 */
internal class SeizureLogRepositoryImpl(private val apiService: JournalApiService) :
    SeizureLogGraphRepository {

    /**
     * Emits true if at least one epilepsy entry lies between the start of the day one year ago and
     * the end of today.
     */
    @CheckReturnValue
    override fun hasEntries(childId: String): Single<Boolean> {
        val currentDateTime = ZonedDateTime.now()
        // Start of the day one year back, in epoch milliseconds, in the system default zone.
        val startTimestamp =
            (currentDateTime.minusYears(1).with(LocalTime.MIN).toEpochSecond() * 1000L)
        // LocalTime.MAX is 23:59:59.999999999, but toEpochSecond drops the fraction, so this bound
        // is 23:59:59.000 in milliseconds.
        val endTimestamp =
             (currentDateTime.with(LocalTime.MAX).toEpochSecond() * 1000L)

        return getTimedData(startTimestamp, endTimestamp, childId, EpilepsyJournal.type)
            .map { logEntries: List<EpilepsyData> ->
                // true as soon as one entry lies within the last year
                for (data: EpilepsyData in logEntries) {
                    if (DhUtils.isBetweenOrEquals(startTimestamp, endTimestamp, data.timeMillis)) {
                        return@map true
                    }
                }
                // Reached on an empty list, or when no entry passes the inclusive bounds check.
                false
            }
    }

    /**
     * Builds the seven-day scatter data: one point per seizure, holding its clock time and its day
     * slot, a parallel list of colour resource ids, and day labels ordered so today is the last
     * slot.
     */
    @CheckReturnValue
    override fun getScatterGraph(
        childId: String
    ): Single<SeizureLogGraphViewModel.State.SeizureScatterGraphInfo> {
        // Captured once and reused so the start bound, end bound and weekday all come from the
        // same instant.
        val todayZonedDateTime = ZonedDateTime.now().toLocalDateTime()
        // Runs from the start of the day six days back to the end of today, in epoch milliseconds.
        val startTimestamp: Long =
            ((ZonedDateTime.of(todayZonedDateTime, ZoneId.systemDefault()).minusDays(NUM_DAYS_IN_WEEK - 1L)
                .with(LocalTime.MIN).toEpochSecond() * 1000L))
        // Like the bound in hasEntries, this truncates to 23:59:59.000 of today in milliseconds.
        val endTimestamp: Long =
            ((ZonedDateTime.of(todayZonedDateTime, ZoneId.systemDefault()).with(LocalTime.MAX).toEpochSecond() * 1000L))

        //The data needs to be graphed so today is on the far right of the graph, and the rest of the days follow from oldest to newest to the left
        val day: DayOfWeek = DayOfWeek.from(ZonedDateTime.of(todayZonedDateTime, ZoneId.systemDefault()))
        val todayVal = day.value
        // Short weekday names in the default locale, Monday first, because DayOfWeek.values() runs
        // Monday to Sunday.
        val daysOfTheWeek: List<String> =
            ArrayList<String>()
                .apply {
                    for (dayOfWeek: DayOfWeek in DayOfWeek.values()) {
                        add(
                            dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                        )
                    }
                }

        // Rotating by 7 minus today's value moves today to the last index. With today Wednesday
        // (value 3), the shift is 4: Thursday lands at index 0 and Wednesday at index 6. With
        // today Sunday (value 7), the shift is 0 and the Monday-first order stays.
        Collections.rotate(daysOfTheWeek,(NUM_DAYS_IN_WEEK - todayVal))

        return getTimedData(startTimestamp, endTimestamp, childId, EpilepsyJournal.type)
            .map { logEntries: List<EpilepsyData> ->
                val returnEntries = ArrayList<Entry>()
                val colorsList: MutableList<Int> =
                    ArrayList()
                // Entries are used in the order the API returns them, and returnEntries and
                // colorsList grow together. The colour at position i therefore belongs to the
                // point at position i.
                for (data: EpilepsyData in logEntries) {
                    //datetime within or equal to a week
                    if (DhUtils.isBetweenOrEquals(startTimestamp, endTimestamp, data.timeMillis)) {
                        // graph the oldest seizure first and offset going left by -1
                        val entry = Entry(hoursToFloat(data.simpleTime), (((data.dayOfWeek - todayVal) + (if (data.dayOfWeek <= todayVal) NUM_DAYS_IN_WEEK else 0)) - 1))
                        // The second Entry argument is the entry's slot in daysOfTheWeek and the
                        // first is its time in hours from hoursToFloat. With today Wednesday (3),
                        // a dayOfWeek of 3 gives 0+7-1=6 (today's slot), 4 gives 1+0-1=0
                        // (Thursday), and 1 gives -2+7-1=4 (Monday). These match the rotated
                        // labels when dayOfWeek uses the same 1 to 7 numbering.
                        returnEntries.add(entry)

                        // Exactly one colour is added per point. When several seizure flags are
                        // set, the first true branch in this order decides the colour, and an
                        // entry with no flag gets the fallback colour. The values are colour
                        // resource ids, not resolved colours.
                        when {
                            data.isGeneralizedTonicClonicSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_generalized_tonic_clonic
                            )
                            data.isAbsenceSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_absence
                            )
                            data.isFocalOnsetSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_focal_onset
                            )
                            data.isFocalOnsetToBilateralTonicClonicSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_focal_onset_bilateral
                            )
                            data.isMyoclonicSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_myoclonic
                            )
                            data.isTonicSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_tonic
                            )
                            data.isAtonicSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_atonic
                            )
                            data.isSpasmsSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_spasms
                            )
                            data.isOtherSeizure -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_other
                            )
                            else -> colorsList.add(
                                R.color.nch_tools_seizure_log_graph_fallback
                            )
                        }
                    }
                }
               // The points, the colours and the rotated labels go to the view state together. The
               // first two lists have equal length.
               SeizureLogGraphViewModel.State.SeizureScatterGraphInfo(returnEntries, colorsList, daysOfTheWeek)
            }
    }

    /**
     * Counts seizure types per weekday over every epilepsy entry for the child, with no time
     * window. Monday is bar index 0 and Sunday is index 6.
     */
    override fun getDayOfWeekGraph(childId: String): Single<SeizureLogGraphViewModel.State.SeizureDayOfWeekBarGraph> {
        return apiService.getEntriesByType(childId, EpilepsyJournal.type)
            .map { entries -> entries.map { EpilepsyJournal.getData(it) } }
            .map {
                val mondayEntries: MutableList<EpilepsyData> = mutableListOf()
                val tuesdayEntries: MutableList<EpilepsyData> = mutableListOf()
                val wednesdayEntries: MutableList<EpilepsyData> = mutableListOf()
                val thursdayEntries: MutableList<EpilepsyData> = mutableListOf()
                val fridayEntries: MutableList<EpilepsyData> = mutableListOf()
                val saturdayEntries: MutableList<EpilepsyData> = mutableListOf()
                val sundayEntries: MutableList<EpilepsyData> = mutableListOf()

                for (data: EpilepsyData in it) {
                    // The weekday comes from the entry's zoned date-time, not from the numeric
                    // dayOfWeek used by the scatter graph.
                    when (data.zoneDateTime.dayOfWeek) {
                        DayOfWeek.MONDAY -> { mondayEntries.add(data) }
                        DayOfWeek.TUESDAY -> { tuesdayEntries.add(data) }
                        DayOfWeek.WEDNESDAY ->  {wednesdayEntries.add(data) }
                        DayOfWeek.THURSDAY -> {thursdayEntries.add(data) }
                        DayOfWeek.FRIDAY -> { fridayEntries.add(data) }
                        DayOfWeek.SATURDAY -> { saturdayEntries.add(data) }
                        DayOfWeek.SUNDAY -> { sundayEntries.add(data) }
                        else -> Timber.e("Error there is no day of week for data: $data")
                    }
                }

                // The labels are in Monday-to-Sunday order to match dataLists, since a bar's index
                // in countEntryTypes is its group's position in that list.
                val daysOfTheWeek: List<String> =
                    listOf(
                        DayOfWeek.MONDAY.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        DayOfWeek.TUESDAY.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        DayOfWeek.WEDNESDAY.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        DayOfWeek.THURSDAY.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        DayOfWeek.FRIDAY.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        DayOfWeek.SATURDAY.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                        DayOfWeek.SUNDAY.getDisplayName(TextStyle.SHORT, Locale.getDefault()))

                // The order here fixes each bar's position: the list at index k becomes BarEntry
                // index k for every seizure type.
                val dataLists =
                    listOf(
                        mondayEntries,
                        tuesdayEntries,
                        wednesdayEntries,
                        thursdayEntries,
                        fridayEntries,
                        saturdayEntries,
                        sundayEntries)

                // One BarEntry list per seizure type, each holding seven entries, plus the largest
                // single count across all types and days.
                val countedList = countEntryTypes(dataLists)

                // A series is added only if at least one of its bars is non-zero, and its colour
                // is added in the same step, so valueDataSets and colorList stay aligned by index.
                // For example, if only absence and tonic seizures occur, both lists hold two
                // items, absence first.
                val valueDataSets = ArrayList<List<BarEntry>>()
                val colorList: MutableList<Int> = ArrayList()

                // `val` is the bar's count. A type whose seven counts are all zero is left out of
                // the chart entirely.
                if (countedList.generalizedTonicClonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.generalizedTonicClonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_generalized_tonic_clonic)
                }

                if (countedList.absence.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.absence.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_absence)
                }

                if (countedList.focalOnset.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.focalOnset.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_focal_onset)
                }

                if (countedList.focalOnsetToBilateralTonicClonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.focalOnsetToBilateralTonicClonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_focal_onset_bilateral)
                }

                if (countedList.myoclonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.myoclonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_myoclonic)
                }

                if (countedList.tonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.tonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_tonic)
                }

                if (countedList.atonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.atonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_atonic)
                }

                if (countedList.spasms.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.spasms.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_spasms)
                }

                if (countedList.other.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.other.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_other)
                }

                // maxYValue is the largest count of one type in one day, not the largest stacked
                // total for a day.
                SeizureLogGraphViewModel.State.SeizureDayOfWeekBarGraph(
                    valueDataSets,
                    daysOfTheWeek,
                    colorList,
                    countedList.maxYValue)
         }
    }

    /**
     * Counts seizure types per calendar month for the twelve months ending with the current month,
     * labelled by short month name.
     */
    override fun getYearBarGraph(childId: String): Single<SeizureLogGraphViewModel.State.SeizureYearBarGraphInfo> {
        val currentDateTime: LocalDateTime = ZonedDateTime.now().toLocalDateTime()
        // The first day of the month one year back, at midnight. If the current month is March,
        // this is the first of March last year.
        val startTimeStamp =
                ZonedDateTime.of(currentDateTime, ZoneId.systemDefault())
                    .minusYears(1)
                    .with(firstDayOfMonth())
                    .with(LocalTime.MIN)
        // The end of the last day of the current month, so entries later this month are included
        // in the fetch.
        val endTimeStamp =
                ZonedDateTime.of(currentDateTime, ZoneId.systemDefault())
                    .with(lastDayOfMonth())
                    .with(LocalTime.MAX)

        val monthList = mutableListOf<String>()
        val monthPairList = mutableListOf<Pair<ZonedDateTime, ZonedDateTime>>()
        // Month buckets start one month after startTimeStamp. With the current month March, i=1
        // gives April of last year and i=12 gives this March. The month one year back is fetched,
        // but its entries fall into no bucket.
        for (i in 1..12) {
            val startMonth = startTimeStamp
                .plusMonths(i.toLong())
                .with(firstDayOfMonth())
                .with(LocalTime.MIN)
            val endMonth: ZonedDateTime = startMonth.with(lastDayOfMonth()).with(LocalTime.MAX)
            // "LLL" gives the standalone short month name, in the default locale captured when
            // monthFormatter was built.
            val timeStampMonth: String = endMonth.format(monthFormatter)
            monthList.add(timeStampMonth)

            Pair(startMonth, endMonth).also(monthPairList::add)
        }

        // Both bounds are converted to epoch milliseconds, dropping any fraction of a second.
        return getTimedData(startTimeStamp.toEpochSecond() * 1000L, endTimeStamp.toEpochSecond() * 1000L, childId, EpilepsyJournal.type)
            .map { seizureLogEntries: List<EpilepsyData> ->
                val seizuresThisMonth = mutableListOf<List<EpilepsyData>>()

                // Every month scans the whole fetched list. The month ranges do not overlap, so
                // each entry lands in at most one bucket.
                for (startMonthEndMonthTimes in monthPairList) {
                    val dataForMonth = mutableListOf<EpilepsyData>()

                    for (data in seizureLogEntries) {
                        // The start comparison is inclusive and the end comparison strict, so an
                        // entry at exactly a month's end instant is left out of that month.
                        if (!data.zoneDateTime.isBefore(startMonthEndMonthTimes.first) &&
                            data.zoneDateTime.isBefore(startMonthEndMonthTimes.second)) {
                            dataForMonth.add(data)
                        }
                    }
                    seizuresThisMonth.add(dataForMonth)
                }

                // Bucket k, and so bar index k, is the k-th month in monthList.
                val countedList = countEntryTypes(seizuresThisMonth)

                // Series are filtered and coloured the same way as in the weekday chart, keeping
                // valueDataSets and colorList aligned.
                val valueDataSets = ArrayList<List<BarEntry>>()
                val colorList: MutableList<Int> = ArrayList()

                if (countedList.generalizedTonicClonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.generalizedTonicClonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_generalized_tonic_clonic)
                }

                if (countedList.absence.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.absence.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_absence)
                }

                if (countedList.focalOnset.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.focalOnset.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_focal_onset)
                }

                if (countedList.focalOnsetToBilateralTonicClonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.focalOnsetToBilateralTonicClonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_focal_onset_bilateral)
                }

                if (countedList.myoclonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.myoclonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_myoclonic)
                }

                if (countedList.tonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.tonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_tonic)
                }

                if (countedList.atonic.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.atonic.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_atonic)
                }

                if (countedList.spasms.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.spasms.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_spasms)
                }

                if (countedList.other.any { it.`val` != 0f }) {
                    valueDataSets.add(countedList.other.toMutableList())
                    colorList.add(R.color.nch_tools_seizure_log_graph_other)
                }

                // maxYValue is the largest count of one type in one month.
                SeizureLogGraphViewModel.State.SeizureYearBarGraphInfo(
                    valueDataSets,
                    monthList,
                    colorList,
                    countedList.maxYValue)
            }
    }

    /**
     * Fetches the child's entries of the given type between two epoch-millisecond bounds and
     * converts each raw entry to EpilepsyData.
     */
    private fun getTimedData(
        startTimeMillis: Long,
        endTimeMillis: Long,
        mChildId: String,
        type: String
    ): Single<List<EpilepsyData>> {
        return apiService.getTimeIntervalEntriesAscTime(
            mChildId,
            type,
            startTimeMillis,
            endTimeMillis
        )
            .map { entries ->
                entries.map {
                    // Each raw journal entry becomes one EpilepsyData, so the output list has the
                    // same length and order as the API result.
                    EpilepsyJournal.getData(it)
                }
            }
    }

    /**
     * Nine per-type series, each with one BarEntry per input group, in group order, plus the
     * largest count found.
     */
    private data class CountResults(
        val generalizedTonicClonic: List<BarEntry>,
        val absence: List<BarEntry>,
        val focalOnset: List<BarEntry>,
        val focalOnsetToBilateralTonicClonic: List<BarEntry>,
        val myoclonic: List<BarEntry>,
        val tonic: List<BarEntry>,
        val atonic: List<BarEntry>,
        val spasms: List<BarEntry>,
        val other: List<BarEntry>,
        val maxYValue: Float
    )

    /**
     * For each group, counts the entries flagged with each seizure type and emits one bar per type
     * at the group's index. For groups [[GTC, GTC, absence], []], the generalized tonic-clonic
     * series is [2 at 0, 0 at 1], absence is [1 at 0, 0 at 1], and maxYValue is 2. Empty input
     * gives empty series and 0.
     */
    private fun countEntryTypes(
        entriesToCount: List<List<EpilepsyData>>
    ): CountResults {
        val countedGeneralizedTonicClonicEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val absenceCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val focalOnsetCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val focalOnsetBilateralCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val myoclonicCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val tonicCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val atonicCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val spasmsCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()
        val otherCountedEntries: MutableList<BarEntry> = mutableListOf<BarEntry>()

        /**
         * The group's position in entriesToCount, used as the bar index for every type.
         */
        var dataSetIndex = 0
        /**
         * Starts at 0, so with no flags set anywhere the result is 0.
         */
        var maxY = 0f
        for (dataArray: List<EpilepsyData> in entriesToCount) {
            var generalizedTonicClonicEntriesCount = 0
            var absenceEntriesCount = 0
            var focalOnsetEntriesCount = 0
            var focalOnsetBilateralEntriesCount = 0
            var myoclonicEntriesCount = 0
            var tonicEntriesCount = 0
            var atonicEntriesCount = 0
            var spasmsEntriesCount = 0
            var otherEntriesCount = 0

            // The checks are independent, so an entry with several flags is counted once for each
            // of them. The scatter graph instead gives such an entry a single colour.
            for (data: EpilepsyData in dataArray) {
                if (data.isGeneralizedTonicClonicSeizure)
                    generalizedTonicClonicEntriesCount++
                if (data.isAbsenceSeizure)
                    absenceEntriesCount++
                if (data.isFocalOnsetSeizure)
                    focalOnsetEntriesCount++
                if (data.isFocalOnsetToBilateralTonicClonicSeizure)
                    focalOnsetBilateralEntriesCount++
                if (data.isMyoclonicSeizure)
                    myoclonicEntriesCount++
                if (data.isTonicSeizure)
                    tonicEntriesCount++
                if (data.isAtonicSeizure)
                    atonicEntriesCount++
                if (data.isSpasmsSeizure)
                    spasmsEntriesCount++
                if (data.isOtherSeizure)
                    otherEntriesCount++
            }

            // Every type gets a bar for every group, zero included, so all nine series have as
            // many entries as there are groups.
            val generalizedTonicClonicBarChartData = BarEntry(generalizedTonicClonicEntriesCount.toFloat(), dataSetIndex)
            val absenceBarChartData = BarEntry(absenceEntriesCount.toFloat(), dataSetIndex)
            val focalOnsetCountedBarChartData = BarEntry(focalOnsetEntriesCount.toFloat(), dataSetIndex)
            val focalOnsetBilateralBarChartData = BarEntry(focalOnsetBilateralEntriesCount.toFloat(), dataSetIndex)
            val myoclonicCountedBarChartData = BarEntry(myoclonicEntriesCount.toFloat(), dataSetIndex)
            val tonicCountedBarChartData = BarEntry(tonicEntriesCount.toFloat(), dataSetIndex)
            val atonicCountedBarChartData = BarEntry(atonicEntriesCount.toFloat(), dataSetIndex)
            val spasmsCountedBarChartData = BarEntry(spasmsEntriesCount.toFloat(), dataSetIndex)
            val otherCountedBarChartData = BarEntry(otherEntriesCount.toFloat(), dataSetIndex)

            countedGeneralizedTonicClonicEntries.add(generalizedTonicClonicBarChartData)
            absenceCountedEntries.let { absenceCountedEntries.add(absenceBarChartData) }
            focalOnsetCountedEntries.let { focalOnsetCountedEntries.add(focalOnsetCountedBarChartData) }
            focalOnsetBilateralCountedEntries.let { focalOnsetBilateralCountedEntries.add(focalOnsetBilateralBarChartData) }
            myoclonicCountedEntries.let { myoclonicCountedEntries.add(myoclonicCountedBarChartData) }
            tonicCountedEntries.let { tonicCountedEntries.add(tonicCountedBarChartData) }
            atonicCountedEntries.let { atonicCountedEntries.add(atonicCountedBarChartData) }
            spasmsCountedEntries.let { spasmsCountedEntries.add(spasmsCountedBarChartData) }
            otherCountedEntries.let { otherCountedEntries.add(otherCountedBarChartData) }

            // Keeps the largest single per-type count seen so far across all groups.
            maxY = max(maxY, max(generalizedTonicClonicEntriesCount.toFloat(),
                max(absenceEntriesCount.toFloat(), max(focalOnsetEntriesCount.toFloat(),
                        max(focalOnsetBilateralEntriesCount.toFloat(), max(myoclonicEntriesCount.toFloat(),
                                max(tonicEntriesCount.toFloat(), max(atonicEntriesCount.toFloat(),
                                        max(spasmsEntriesCount.toFloat(), otherEntriesCount.toFloat())))))))
            ))

            // Advances once per group, empty groups included, so indexes stay tied to group
            // positions.
            dataSetIndex++
        }

        return CountResults(
            countedGeneralizedTonicClonicEntries,
            absenceCountedEntries,
            focalOnsetCountedEntries,
            focalOnsetBilateralCountedEntries,
            myoclonicCountedEntries,
            tonicCountedEntries,
            atonicCountedEntries,
            spasmsCountedEntries,
            otherCountedEntries,
            maxY)
    }

    /**
     * Converts a "hours:minutes" string to fractional hours, returning 0 whenever no value can be
     * parsed.
     */
    private fun hoursToFloat(tmpHours: String): Float {
        // Strips leading and trailing characters up to and including the space character, which
        // covers spaces, tabs and line breaks.
        val hours = tmpHours.trim { it <= ' ' }
        // A string without a colon, such as "14", skips parsing and yields 0.
        if (hours.contains(":")) {
            val indexOfColon = hours.indexOf(":")
            try {
                // Everything before the first colon must parse as an Int. "9:05" gives 9 here.
                val wholeHours = hours.substring(0, indexOfColon).toInt()
                // Everything after the first colon must parse as an Int, so "2:30 PM" throws and
                // falls through to 0. Minutes are not range-checked: "1:90" gives 2.5.
                val minutes = hours.substring(indexOfColon + 1).toInt()
                // "14:30" gives 14 + 30/60 = 14.5. Zero or negative minutes add nothing, so "3:-5"
                // gives 3.
                return (wholeHours
                        + if (minutes > 0) minutes / 60f else 0f)
        } catch (nfe: Exception) {
                // Any exception from parsing, such as a non-numeric part, is logged, and the
                // method returns 0.
                Timber.e(nfe,"Error formatting the hours")
            }
        }
        return 0f
    }

    /**
     * Shared constants for the week length and the month label format.
     */
    companion object {
        private const val NUM_DAYS_IN_WEEK = 7
        /**
         * The formatter is built once, with the default locale at class load, so later locale
         * changes do not affect month labels.
         */
        private val monthFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("LLL")
        private val dayOfWeekFormatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern("EEE")
    }
}
