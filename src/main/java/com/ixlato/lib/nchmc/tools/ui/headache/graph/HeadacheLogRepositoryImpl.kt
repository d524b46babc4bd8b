package com.ixlato.lib.nchmc.tools.ui.headache.graph

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.nchmc.tools.Journal.HeadacheLog
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.api.JournalApiService
import com.ixlato.lib.nchmc.tools.api.getEntriesByType
import com.ixlato.lib.nchmc.tools.api.getTimeIntervalEntriesAscTime
import com.ixlato.lib.nchmc.tools.ui.headache.HeadacheLogJournalData
import com.ixlato.lib.nchmc.tools.ui.headache.HeadacheOnsetTime
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.Companion.NUM_DAYS_IN_WEEK
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.State.HeadacheDayOfWeekBarGraph
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.State.HeadacheScatterGraphInfo
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.State.HeadacheYearBarGraphInfo
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import java.util.Collections
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.TemporalAdjusters.firstDayOfMonth
import org.threeten.bp.temporal.TemporalAdjusters.lastDayOfMonth

/**
 * Headache log graphs, built like SeizureLogRepositoryImpl's: a week scatter of onset times, and
 * counts of plain, migraine and urgent headaches per weekday and per month of the last year.
 */
internal class HeadacheLogRepositoryImpl(private val journalApiService: JournalApiService) :
    HeadacheLogGraphRepository {

    @CheckReturnValue
    override fun hasEntries(childId: String): Single<Boolean> {
        // Any entry within the last year counts.
        val now = ZonedDateTime.now()
        val start = now.minusYears(1).with(LocalTime.MIN).toEpochSecond() * 1000L
        val end = now.with(LocalTime.MAX).toEpochSecond() * 1000L
        return getTimedData(childId, start, end).map { it.isNotEmpty() }
    }

    @CheckReturnValue
    override fun getScatterGraph(childId: String): Single<HeadacheScatterGraphInfo> {
        val now = ZonedDateTime.now()
        val start = now.minusWeeks(1).plusDays(1).with(LocalTime.MIN).toEpochSecond() * 1000L
        val end = now.with(LocalTime.MAX).toEpochSecond() * 1000L
        val todayVal = now.dayOfWeek.value

        // Monday-first labels rotated so today is last; the day slots below match them.
        val labels = DayOfWeek.values().map { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }.toMutableList()
        Collections.rotate(labels, NUM_DAYS_IN_WEEK - todayVal)

        return getTimedData(childId, start, end).map { logs ->
            val entries = ArrayList<Entry>()
            val colors = ArrayList<Int>()
            for (data in logs) {
                val slot = (data.dayOfWeek - todayVal) + (if (data.dayOfWeek <= todayVal) NUM_DAYS_IN_WEEK else 0) - 1
                entries.add(Entry(data.onsetTime?.toFloat() ?: 0f, slot))
                colors.add(colorOf(data))
            }
            // One y value per onset time code, from 0 (no label) up to the latest code.
            val yValues = listOf(0f) + HeadacheOnsetTime.values().map { it.code }.sorted()
            HeadacheScatterGraphInfo(entries, colors, labels, yValues)
        }
    }

    @CheckReturnValue
    override fun getDayOfWeekGraph(childId: String): Single<HeadacheDayOfWeekBarGraph> {
        return journalApiService.getEntriesByType(childId, HeadacheLog.type)
            .map { entries -> entries.map { HeadacheLog.getData(it) } }
            .map { logs ->
                val buckets = DayOfWeek.values().map { day -> logs.filter { it.zoneDateTime.dayOfWeek == day } }
                val labels = DayOfWeek.values().map { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }
                val counted = count(buckets)
                HeadacheDayOfWeekBarGraph(counted.first, labels, counted.second, counted.third)
            }
    }

    @CheckReturnValue
    override fun getYearBarGraph(childId: String): Single<HeadacheYearBarGraphInfo> {
        // The twelve months up to and including the current one.
        val now = ZonedDateTime.now()
        val months = (11 downTo 0).map { back ->
            val first = now.minusMonths(back.toLong()).with(firstDayOfMonth()).with(LocalTime.MIN)
            Pair(first, first.with(lastDayOfMonth()).with(LocalTime.MAX))
        }
        val labels = months.map { it.second.format(monthFormatter) }
        val start = months.first().first.toEpochSecond() * 1000L
        val end = months.last().second.toEpochSecond() * 1000L
        return getTimedData(childId, start, end).map { logs ->
            val buckets = months.map { (first, last) ->
                logs.filter { !it.zoneDateTime.isBefore(first) && !it.zoneDateTime.isAfter(last) }
            }
            val counted = count(buckets)
            HeadacheYearBarGraphInfo(counted.first, labels, counted.second, counted.third)
        }
    }

    private fun getTimedData(childId: String, start: Long, end: Long): Single<List<HeadacheLogJournalData>> {
        return journalApiService.getTimeIntervalEntriesAscTime(childId, HeadacheLog.type, start, end)
            .map { entries -> entries.map { HeadacheLog.getData(it) } }
            .map { logs -> logs.filter { DhUtils.isBetweenOrEquals(start, end, it.dateTimeMillis) } }
    }

    /**
     * Counts headaches, migraines and urgent headaches per bucket (x index = bucket position). A
     * series with no headache at all is left out; the colours stay index-aligned with the series.
     * Also gives the largest single count.
     */
    private fun count(buckets: List<List<HeadacheLogJournalData>>): Triple<List<List<BarEntry>>, List<Int>, Float> {
        val series = ArrayList<List<BarEntry>>()
        val colors = ArrayList<Int>()
        var max = 0f
        for (color in listOf(COLOR_HEADACHE, COLOR_MIGRAINE, COLOR_URGENT)) {
            val bars = buckets.mapIndexed { index, bucket ->
                BarEntry(bucket.count { colorOf(it) == color }.toFloat(), index)
            }
            if (bars.any { it.`val` != 0f }) {
                series.add(bars)
                colors.add(color)
                max = maxOf(max, bars.maxOf { it.`val` })
            }
        }
        return Triple(series, colors, max)
    }

    private fun colorOf(data: HeadacheLogJournalData): Int = when {
        data.isUrgentHeadache() -> COLOR_URGENT
        data.isMigraineHeadache() -> COLOR_MIGRAINE
        else -> COLOR_HEADACHE
    }

    companion object {
        private val COLOR_HEADACHE = R.color.nch_tools_headache_log_graph_headache
        private val COLOR_MIGRAINE = R.color.nch_tools_headache_log_graph_migraine
        private val COLOR_URGENT = R.color.nch_tools_headache_log_graph_urgent
        private val monthFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("LLL")
    }
}
