/*
 * Shows a child's seizure log as one of three charts: a scatter chart of seizure times by hour of
 * day, a bar chart by day of week, or a bar chart by year. A radio group picks the chart, and an
 * empty-state view replaces it when there are no entries. On start the fragment asks the view
 * model about entries, then listens to the radio group and requests the matching graph on each
 * change. The view model's results come back through onStateChange, which hands each state to an
 * apply method. Each apply method sets the legend, shows one chart and hides the other, re-checks
 * the matching radio button, configures the axes, then builds and draws the data.
 */
package com.ixlato.lib.nchmc.tools.ui.epilepsy.graph

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.ixlato.lib.component.utils.getCompatColor
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmFragment
import com.ixlato.lib.nchmc.tools.Journal
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Hosts both charts in one layout and is its own click and chart-selection listener, so the button
 * and both charts report back here.
 */
class SeizureLogGraphFragment : MvvmFragment<SeizureLogGraphViewModel>(),
    View.OnClickListener,
    OnChartValueSelectedListener {

    companion object {
        const val TAG = "EpilepsyGraphFragment"
        /**
         * Bundle key under which newInstance stores the child id that childId reads back.
         */
        private const val EXTRA_CHILD_ID = "extra_child_id"

        @JvmStatic
        fun newInstance(id: String): SeizureLogGraphFragment {
            val fragment = SeizureLogGraphFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_CHILD_ID, id)
            }

            return fragment
        }
    }

    /**
     * Host callback set in onAttach; the new-entry button reaches the host only through it.
     */
    private var listener: JournalRecentBaseFragment.Listener? = null

    override val viewModel: SeizureLogGraphViewModel by viewModel()

    /**
     * Read on first use and then cached; throws if the fragment was built without the argument.
     * LazyThreadSafetyMode.NONE skips locking, so it should only be read from one thread.
     */
    private val childId by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString(EXTRA_CHILD_ID)
            ?: throw IllegalArgumentException("Error need to pass in childId")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement the listener, or this cast throws ClassCastException.
        listener = context as JournalRecentBaseFragment.Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nch_tools_view_seizure_log_fragment_journal_chart, container, false).apply {
            findViewById<Button>(R.id.nchToolsSeizureLogJournalChartBtnRecentNew)
                .setOnClickListener(this@SeizureLogGraphFragment)

            findViewById<TextView>(R.id.nchToolsJournalEmptyViewTextViewState).text =
                getString(Journal.EpilepsyJournal.blankStateText)

            // Both charts send taps to onValueSelected, so that method must suit scatter and bar
            // entries alike.
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).setOnChartValueSelectedListener(this@SeizureLogGraphFragment)
            findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart).setOnChartValueSelectedListener(this@SeizureLogGraphFragment)
        }
    }

    override fun onStart() {
        super.onStart()

        // Requests the entry check for this child; any visible result arrives later as a state in
        // onStateChange.
        viewModel.hasEntries(childId)

        addToDisposables(
            RxRadioGroup.checkedChanges(
                requireView().findViewById<RadioGroup>(R.id.nchToolsSeizureLogJournalChartRadioGroupTimeFrameSelector)
            )
                .skipInitialValue()
                .distinctUntilChanged()
                .subscribe({ checked ->
                    when (checked) {
                        R.id.nchToolsSeizureLogJournalChartRadioButtonWeek -> {
                            viewModel.getScatterGraph(childId)
                        }

                        R.id.nchToolsSeizureLogJournalChartRadioButtonDayOfWeek -> {
                            viewModel.getDayOfWeekGraph(childId)
                        }

                        R.id.nchToolsSeizureLogJournalChartRadioButtonYear -> {
                            viewModel.getYearBarGraph(childId)
                        }
                    }
                }, {
                    // An error ends this subscription, so later radio changes stop requesting
                    // graphs until onStart subscribes again.
                    Timber.e(it, "Error observing changes")
                })
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.nchToolsSeizureLogJournalChartBtnRecentNew -> {
                // Creating the entry is left to the host, which is told only which journal it is
                // for.
                listener?.onCreateNewEntry(Journal.EpilepsyJournal)
            }
        }
    }

    override fun onValueSelected(entry: Entry?, dataSetIndex: Int, h: Highlight?) {
        entry?.let { selected ->
            val day = selected.`val`.toInt()
            if (day != 0) {
                Toast.makeText(requireContext(), day.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Clearing the selection needs no action because the toast is transient.
     */
    override fun onNothingSelected() {}

    /**
     * Only the four seizure graph states are handled; any other state is ignored.
     */
    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is SeizureLogGraphViewModel.State.SeizureGraphEmptyState -> {
                applyEmptyState(state)
            }

            is SeizureLogGraphViewModel.State.SeizureScatterGraphInfo -> {
                applyScatterState(state)
            }

            is SeizureLogGraphViewModel.State.SeizureDayOfWeekBarGraph -> {
                applyDayOfWeekState(state)
            }

            is SeizureLogGraphViewModel.State.SeizureYearBarGraphInfo -> {
                applyYearBarState(state)
            }
        }
    }

    private fun applyScatterState(scatterGraph: SeizureLogGraphViewModel.State.SeizureScatterGraphInfo) {
        val legend = requireView().findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart).legend
        // The legend is rebuilt from this state's colors every time, so it matches the series
        // currently shown.
        setupLegend(legend, scatterGraph.colors)
        requireView().apply {
            findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart).visibility = View.VISIBLE
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).visibility = View.GONE
            // Checking the button keeps the selector in step with the graph shown. RadioGroup does
            // not report a check of the button that is already checked, so this does not request
            // the graph again.
            findViewById<RadioGroup>(R.id.nchToolsSeizureLogJournalChartRadioGroupTimeFrameSelector)
                .check(R.id.nchToolsSeizureLogJournalChartRadioButtonWeek)
        }

        setupScatterChart(requireView().findViewById(R.id.nchToolsSeizureLogJournalChartScatterChart))

        // The label is empty because setupLegend supplies custom legend entries in its place.
        val entries = ScatterDataSet(scatterGraph.data, "")
        entries.setDrawValues(false)
        val dataSets: List<ScatterDataSet> = listOf(entries)

        // The state holds color resource ids; these are resolved to ARGB ints before the chart
        // uses them.
        val colors = scatterGraph.colors
            .map {
                getCompatColor(it)
            }

        entries.scatterShape = ScatterChart.ScatterShape.CIRCLE
        entries.setColors(colors)
        entries.valueTextColor = Color.BLACK
        entries.valueTextSize = 18f

        // Each x-axis label names one x index, and the scatter points refer to those indexes.
        val data = ScatterData(
            scatterGraph.xAxisLabels,
            dataSets
        )

        // y axis values are shown as hours of the day
        val chart = requireView().findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart)
        // Rounds the y value and shows it as a clock hour. For example, 13.4 becomes "13", which
        // is parsed with the 24-hour pattern as 13:00 and printed as 1PM.
        chart.axisLeft.valueFormatter = object : YAxisValueFormatter {
            override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                val inputFormatter = DateTimeFormatter.ofPattern("H", Locale.ENGLISH)
                // This pattern uses the default locale for the AM/PM text, while the input pattern
                // is fixed to English digits.
                val outputFormatter = DateTimeFormatter.ofPattern("ha")
                return LocalTime.parse(value.roundToInt().toString(), inputFormatter)
                    .format(outputFormatter)
            }
        }

        chart.data = data
        // The chart is redrawn only after both the formatter and the data are in place.
        chart.invalidate()
    }

    private fun applyDayOfWeekState(barGraph: SeizureLogGraphViewModel.State.SeizureDayOfWeekBarGraph) {
        val legend = requireView().findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).legend
        setupLegend(legend, barGraph.colors)

        requireView().apply {
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).visibility = View.VISIBLE
            findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart).visibility = View.GONE
            findViewById<RadioGroup>(R.id.nchToolsSeizureLogJournalChartRadioGroupTimeFrameSelector)
                .check(R.id.nchToolsSeizureLogJournalChartRadioButtonDayOfWeek)
        }

        setupBarChart(
            requireView().findViewById(R.id.nchToolsSeizureLogJournalChartBarChart),
            barGraph.maxYValue
        )

        val xAxisLabels = barGraph.xAxisLabels
        // Builds one data set per series, colored by colors at the same index, so colors must hold
        // at least as many ids as data holds series.
        val dataSets = barGraph.data.mapIndexed { i, bars ->
            BarDataSet(bars, "").apply {
                setDrawValues(false)
                color = getCompatColor(barGraph.colors[i])
            }
        }
        // The data sets share one list of x labels, so each bar series lines up under the same
        // labels.
        val data = BarData(xAxisLabels, dataSets)
        requireView().apply {
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).setData(data)
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).invalidate()
        }
    }

    /**
     * Follows the same steps as applyDayOfWeekState but checks the year button and uses the year
     * state's labels and series.
     */
    private fun applyYearBarState(barGraph: SeizureLogGraphViewModel.State.SeizureYearBarGraphInfo) {
        val legend = requireView().findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).legend
        setupLegend(legend, barGraph.colors)

        requireView().apply {
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).visibility = View.VISIBLE
            findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart).visibility = View.GONE
            findViewById<RadioGroup>(R.id.nchToolsSeizureLogJournalChartRadioGroupTimeFrameSelector)
                .check(R.id.nchToolsSeizureLogJournalChartRadioButtonYear)
        }

        setupBarChart(
            requireView().findViewById(R.id.nchToolsSeizureLogJournalChartBarChart),
            barGraph.maxYValue
        )

        val xAxisLabels = barGraph.xAxisLabels
        val dataSets = barGraph.data.mapIndexed { i, bars ->
            BarDataSet(bars, "").apply {
                setDrawValues(false)
                color = getCompatColor(barGraph.colors[i])
            }
        }
        val data = BarData(xAxisLabels, dataSets)
        requireView().apply {
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).setData(data)
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).invalidate()
        }
    }

    /**
     * The colors and labels are two parallel lists built from the same color ids. Each known
     * seizure-type color is mapped to its type's name, and any other id gets an empty label.
     */
    private fun setupLegend(legend: Legend, colors: List<Int>) {
        legend.position = Legend.LegendPosition.ABOVE_CHART_LEFT
        legend.isWordWrapEnabled = true
        legend.setCustom(
            colors.map {
                getCompatColor(it)
            },
            colors.map {
                when (it) {
                    R.color.nch_tools_seizure_log_graph_generalized_tonic_clonic -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_one_tonic_clonic)
                    R.color.nch_tools_seizure_log_graph_absence -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_two_absence)
                    R.color.nch_tools_seizure_log_graph_focal_onset -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_three_focal_onset)
                    R.color.nch_tools_seizure_log_graph_focal_onset_bilateral -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_four_focal_onset_bilateral)
                    R.color.nch_tools_seizure_log_graph_myoclonic -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_five_myclonic)
                    R.color.nch_tools_seizure_log_graph_tonic -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_six_tonic)
                    R.color.nch_tools_seizure_log_graph_atonic -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_seven_atonic)
                    R.color.nch_tools_seizure_log_graph_spasms -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_eight_spasms)
                    R.color.nch_tools_seizure_log_graph_other -> getString(R.string.nch_tools_epilepsy_seizure_graph_legend_type_nine_other)
                    else -> ""
                }
            }
        )
    }

    private fun setupScatterChart(chart: ScatterChart) {
        setupScatterChartStyling(chart)
        chart.setDescription("")

        with(chart.xAxis) {
            setDrawGridLines(true)
            // Zero skips means every x label is drawn; the -45 degree rotation keeps long labels
            // from overlapping.
            setLabelsToSkip(0)
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            labelRotationAngle = -45f
            setupAxis(this, 1f, Color.BLACK)
        }

        with(chart.axisLeft) {
            // The y axis is fixed to 0 through 24 so points are placed by hour of day whatever the
            // data holds.
            axisMinValue = 0f
            setDrawGridLines(true)
            gridColor = Color.BLACK
            axisMaxValue = 24f
            setupAxis(this, 1f, Color.BLACK)
        }

        with(chart.axisRight) {
            setDrawLabels(false)
            setDrawGridLines(false)
            axisMinValue = 0f
            setupAxis(this, 1f, Color.BLACK)
        }
    }

    private fun setupBarChart(barChart: BarChart, max: Float) {
        setupBarChartStyling(barChart)
        barChart.setDescription("")

        with(barChart.xAxis) {
            setLabelsToSkip(0)
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            labelRotationAngle = -45f
            setupAxis(this, 1f, Color.BLACK)
        }

        with(barChart.axisLeft) {
            // A floor of 5 keeps small counts readable. For example, a max of 2 gives an axis of 0
            // to 5, while a max of 8 gives 0 to 8.
            axisMaxValue = if (max <= 5) {
                5f
            } else {
                max
            }
            axisMinValue = 0f
            // The false flag asks for about five labels without forcing that exact count.
            setLabelCount(5, false)
            setDrawGridLines(true)
            gridColor = Color.BLACK
        }

        with(barChart.axisRight) {
            setDrawLabels(false)
            setDrawGridLines(false)
            axisMinValue = 0f
            setupAxis(this, 1f, Color.BLACK)
        }

        // These run after setupBarChartStyling, so the border ends up black at width 1, replacing
        // the frame color set there.
        barChart.isScaleYEnabled = false
        barChart.isScaleXEnabled = false
        barChart.setBorderColor(Color.BLACK)
        barChart.setBorderWidth(1f)
    }

    /**
     * The same color is used for the grid lines and the axis line; the width applies only to the
     * axis line.
     */
    private fun setupAxis(axis: AxisBase, width: Float, gridColor: Int) {
        axis.apply {
            // setup grid options
            this.gridColor = gridColor

            // setup line
            axisLineColor = gridColor
            axisLineWidth = width
        }
    }

    private fun setupBarChartStyling(barChart: BarChart) {
        // The frame color comes from a shared grid color resource.
        val frameColor =
            getCompatColor(R.color.nch_tools_headache_log_grid_color)
        with(barChart) {
            isDragEnabled = false
            setPinchZoom(false)
            isScaleYEnabled = false
            isScaleXEnabled = false
            setBorderColor(frameColor)
            setBorderWidth(1f)
            legend.position = Legend.LegendPosition.ABOVE_CHART_LEFT
        }
    }

    private fun setupScatterChartStyling(chart: ScatterChart) {
        val frameColor =
            getCompatColor(R.color.nch_tools_headache_log_grid_color)
        with(chart) {
            isDragEnabled = false
            setPinchZoom(false)
            isScaleYEnabled = false
            isScaleXEnabled = false
            setBorderColor(frameColor)
            setBorderWidth(1f)
        }
    }

    /**
     * Uses view instead of requireView, so nothing happens if the view is already gone. Both
     * charts are hidden in either case, so a chart appears only when a later graph state shows it.
     */
    private fun applyEmptyState(emptyStateState: SeizureLogGraphViewModel.State.SeizureGraphEmptyState) {
        view?.apply {
            findViewById<RadioGroup>(R.id.nchToolsSeizureLogJournalChartRadioGroupTimeFrameSelector).visibility =
                if (emptyStateState.hasEntries) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            findViewById<View>(R.id.nchToolsSeizureLogJournalChartLayoutEmptyView).visibility =
                if (emptyStateState.hasEntries) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart).visibility = View.GONE
            findViewById<BarChart>(R.id.nchToolsSeizureLogJournalChartBarChart).visibility = View.GONE
        }
    }
}
