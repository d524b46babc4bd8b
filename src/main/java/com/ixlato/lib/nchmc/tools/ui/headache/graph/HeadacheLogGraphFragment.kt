/*
 * Shows one child's headache log as a week scatter chart, a yearly bar chart, a day-of-week bar
 * chart or an empty state. onCreateView inflates the layout, gives both charts the same custom
 * legend and wires the new-entry button and chart taps. onStart asks the view model about this
 * child's entries and maps radio-button choices to graph requests. The view model answers through
 * onStateChange, which sends each state to an apply method. Each apply method looks its views up
 * by id again, switches which chart is visible, re-checks the matching radio button, restyles the
 * chart and sets its data.
 */
package com.ixlato.lib.nchmc.tools.ui.headache.graph

import android.content.Context
import android.graphics.Canvas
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
import com.ixlato.lib.nchmc.tools.ui.headache.getOnsetTimeByCode
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.State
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
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.jakewharton.rxbinding2.widget.RxRadioGroup

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class HeadacheLogGraphFragment :
    MvvmFragment<HeadacheLogGraphViewModel>(),
    View.OnClickListener,
    OnChartValueSelectedListener {

    companion object {
        const val TAG = "HeadacheLogGraphFragment"
        /**
         * Argument key under which newInstance stores the child id that childId reads back.
         */
        private const val EXTRA_CHILD_ID = "extra_child_id"

        @JvmStatic
        fun newInstance(id: String) =
            HeadacheLogGraphFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CHILD_ID, id)
                }
            }
    }

    /**
     * Read lazily, first in onStart. Missing arguments or a missing key raise
     * IllegalArgumentException rather than loading graphs for no child.
     */
    private val childId: String by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString(EXTRA_CHILD_ID)
            ?: throw IllegalArgumentException("Error need to pass in childId")
    }

    /**
     * Host activity callback, set in onAttach; onClick uses it to start a new journal entry.
     */
    private var listener: JournalRecentBaseFragment.Listener? = null

    override val viewModel: HeadacheLogGraphViewModel by viewModel()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement JournalRecentBaseFragment.Listener, or this cast throws
        // ClassCastException during attach.
        listener = context as JournalRecentBaseFragment.Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.nch_tools_view_headache_log_fragment_journal_chart,
            container,
            false
        ).apply {
            // The new-entry button is handled in onClick through this fragment's
            // View.OnClickListener.
            findViewById<Button>(R.id.nchToolsHeadacheLogJournalChartBtnRecentItemNew).apply {
                setOnClickListener(this@HeadacheLogGraphFragment)
            }

            val emptyView = findViewById<TextView>(R.id.nchToolsJournalEmptyViewTextViewState)
            emptyView.text = getString(Journal.HeadacheLog.blankStateText)
            val barChart = findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            // Both charts get the same three-item legend from setupLegend, because their data sets
            // are created with blank labels.
            setupLegend(barChart.legend)
            val scatterChart = findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart)
            setupLegend(scatterChart.legend)
            // Taps on either chart go to onValueSelected, but setupScatterChart later turns touch
            // off for the scatter chart, so in practice only bar taps arrive.
            findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
                .setOnChartValueSelectedListener(this@HeadacheLogGraphFragment)
            findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart).apply {
                setOnChartValueSelectedListener(this@HeadacheLogGraphFragment)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, so the empty or has-entries layout is refreshed each time the
        // fragment returns to the foreground.
        viewModel.hasEntries(childId)
        // skipInitialValue keeps subscribing from loading a graph for the button that is already
        // checked. distinctUntilChanged ignores the same id again, such as when an apply method
        // re-checks the button already shown.
        val disposable = RxRadioGroup.checkedChanges(
            requireView().findViewById<RadioGroup>(R.id.nchToolsHeadacheLogJournalChartRadioGroupTimeframeSelector)
        )
            .skipInitialValue()
            .distinctUntilChanged()
            .subscribe({
                // Each button id calls its own view model request. The else branch also covers -1,
                // which RadioGroup reports when no button is checked.
                when (it) {
                    R.id.nchToolsHeadacheLogJournalChartRadioBtnWeek -> viewModel.getScatterGraph(childId)
                    R.id.nchToolsHeadacheLogJournalChartRadioBtnYear -> viewModel.getYearBarGraph(childId)
                    R.id.nchToolsHeadacheLogJournalChartRadioBtnDayOfWeek -> viewModel.getDayOfWeekGraph(childId)
                    else -> {
                        // Handle nothing
                    }
                }
            }, {
                // Rx ends the subscription after an error, so the selector stops working until the
                // next onStart.
                Timber.e(it, "Error observing changes")
            })
        // Registered with the base fragment's disposables, so the base class controls when this
        // subscription is released.
        addToDisposables(disposable)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Does nothing while listener is still null, before onAttach.
            R.id.nchToolsHeadacheLogJournalChartBtnRecentItemNew -> listener?.onCreateNewEntry(Journal.HeadacheLog)
        }
    }

    /**
     * The entry's value is the bar height. Zero bars are ignored, and toInt truncates, so a value
     * of 3.7 shows the toast "3".
     */
    override fun onValueSelected(e: Entry?, dataSetIndex: Int, h: Highlight?) {
        e ?: return
        if (e.`val`.toInt() == 0) return
        Toast.makeText(requireContext(), e.`val`.toInt().toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onNothingSelected() {
    }

    /**
     * Only the four graph states are handled; any other Mvvm.State is dropped, because the when
     * has no else.
     */
    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is State.HeadacheYearBarGraphInfo -> applyYearBarState(state)
            is State.HeadacheScatterGraphInfo -> applyScatterState(state)
            is State.HeadacheDayOfWeekBarGraph -> applyDayOfWeekState(state)
            is State.HeadacheGraphEmptyState -> applyEmptyState(state)
        }
    }

    /**
     * The bar chart replaces the scatter chart, and the day-of-week button is checked to match the
     * state. state.colors[index] colours the data list at the same index, so colors must have at
     * least as many items as data, or mapIndexed throws.
     */
    private fun applyDayOfWeekState(state: State.HeadacheDayOfWeekBarGraph) {
        requireView().findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            .visibility = View.VISIBLE
        requireView().findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart)
            .visibility = View.GONE
        requireView().findViewById<RadioGroup>(R.id.nchToolsHeadacheLogJournalChartRadioGroupTimeframeSelector)
            .check(R.id.nchToolsHeadacheLogJournalChartRadioBtnDayOfWeek)
        // The bar chart is restyled on every state, so the latest maxYValue always sets the top of
        // the axis.
        setupBarChart(
            barChart = requireView().findViewById(R.id.nchToolsHeadacheLogJournalChartBarChart),
            maxYValue = state.maxYValue
        )
        val xValues = state.xAxisLabels
        val dataSets =
            state.data.mapIndexed { index, entries ->
                BarDataSet(entries, "").apply {
                    setDrawValues(false)
                    color = getCompatColor(
                        state.colors[index]
                    )
                }
            }
        // state.xAxisLabels become the x labels, and every data set in the list is drawn against
        // them.
        val barData = BarData(xValues, dataSets)
        requireView().findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            .data = barData
        // invalidate forces a redraw with the new data.
        requireView().findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            .invalidate()
    }

    /**
     * Does the same steps as applyDayOfWeekState, but for the year state, and checks the year
     * button instead.
     */
    private fun applyYearBarState(state: State.HeadacheYearBarGraphInfo) {
        requireView().findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            .visibility = View.VISIBLE
        requireView().findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart)
            .visibility = View.GONE
        requireView().findViewById<RadioGroup>(R.id.nchToolsHeadacheLogJournalChartRadioGroupTimeframeSelector)
            .check(R.id.nchToolsHeadacheLogJournalChartRadioBtnYear)
        setupBarChart(
            barChart = requireView().findViewById(R.id.nchToolsHeadacheLogJournalChartBarChart),
            maxYValue = state.maxYValue
        )
        val xValues = state.xAxisLabels
        val dataSets =
            state.data.mapIndexed { index, entries ->
                BarDataSet(entries, "").apply {
                    setDrawValues(false)
                    color = getCompatColor(
                        state.colors[index]
                    )
                }
            }
        val barData = BarData(xValues, dataSets)
        requireView().findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            .data = barData
        requireView().findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            .invalidate()
    }

    /**
     * Shared axis styling that gives grid, axis line and line width the same colour.
     */
    private fun setupAxis(axis: AxisBase, lineWidth: Float, color: Int) {
        axis.apply {
            gridColor = color
            axisLineColor = color
            axisLineWidth = lineWidth
        }
    }

    /**
     * Fixes the left axis to the range 0 to maxYValue with about five labels. Scaling is turned
     * off so users cannot zoom away from that range.
     */
    private fun setupBarChart(barChart: BarChart, maxYValue: Float) {
        barChart.apply {
            setDescription("")
            xAxis.apply {
                // Skipping no labels draws every x label; the -45 degree rotation helps long
                // labels fit side by side.
                setLabelsToSkip(0)
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                labelRotationAngle = -45f
                setupAxis(
                    this,
                    lineWidth = 1f,
                    color = Color.BLACK
                )
            }
            axisLeft.apply {
                setAxisMaxValue(maxYValue)
                setAxisMinValue(0f)
                setLabelCount(5, false)
                setDrawGridLines(true)
                gridColor = Color.BLACK
            }
            axisRight.apply {
                // The right axis keeps only its line for the chart frame; it has no labels, and a
                // minimum of 0 like the left axis.
                setDrawLabels(false)
                setDrawGridLines(false)
                setAxisMinValue(0f)
                setupAxis(
                    this,
                    lineWidth = 1f,
                    color = Color.BLACK
                )
            }
            setScaleYEnabled(false)
            setScaleXEnabled(false)
            setBorderColor(Color.BLACK)
            setBorderWidth(1f)
            legend.apply {
                // Set again here after setupLegend, so the bar legend stays above the chart after
                // each restyle.
                position = Legend.LegendPosition.ABOVE_CHART_CENTER
            }
        }
    }

    /**
     * A single scatter data set holds all points. Its colours come from state.colors, changed from
     * resource ids to colour ints.
     */
    private fun applyScatterState(state: State.HeadacheScatterGraphInfo) {
        requireView().findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart)
            .visibility = View.VISIBLE
        requireView().findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
            .visibility = View.GONE
        requireView().findViewById<RadioGroup>(R.id.nchToolsHeadacheLogJournalChartRadioGroupTimeframeSelector)
            .check(R.id.nchToolsHeadacheLogJournalChartRadioBtnWeek)
        // The y-axis setup must run before the data is set, because it installs the label
        // formatter and renderer used when the chart redraws.
        setupScatterChart(
            requireView().findViewById(R.id.nchToolsHeadacheLogJournalChartScatterChart),
            state.yAxisValues
        )
        val dataSet = ScatterDataSet(state.data, "").apply {
            setDrawValues(false)
        }
        val dataSets = listOf(dataSet)
        val dataSetColors = state.colors.map { getCompatColor(it) }
        dataSet.apply {
            scatterShape = ScatterChart.ScatterShape.CIRCLE
            colors = dataSetColors
            valueTextColor = Color.BLACK
            valueTextSize = 18f
        }
        val data = ScatterData(state.xAxisLabels, dataSets)
        requireView().findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart)
            .apply {
                this.data = data
                invalidate()
            }
    }

    /**
     * Sets the left axis from 0 to one above the largest code in yAxisValues, with one label per
     * value. For values 1, 2 and 3, the axis runs 0 to 4 with three labels.
     */
    private fun setupScatterChart(scatterChart: ScatterChart, yAxisValues: List<Float>) {
        setupScatterChartStyling(scatterChart)
        scatterChart.apply {
            setDescription("")
            // Turning touch off also stops value selection, so onValueSelected never gets scatter
            // entries.
            setTouchEnabled(false)
            xAxis.apply {
                setDrawGridLines(true)
                setLabelsToSkip(0)
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                labelRotationAngle = -45f

                setupAxis(
                    axis = this,
                    lineWidth = 1f,
                    color = Color.BLACK
                )
            }
            axisLeft.apply {
                setAxisMinValue(0f)
                setDrawGridLines(true)
                gridColor = Color.BLACK
                // An empty yAxisValues skips this step, so the chart library's own maximum
                // applies.
                yAxisValues.maxOrNull()?.let { setAxisMaxValue(it + 1) }
                setLabelCount(yAxisValues.size, false)
                // Each axis value is treated as an onset-time code and shown as that code's
                // display text. A value with no matching code gets a blank label. The formatter
                // also moves labels inside the chart on each call.
                valueFormatter =
                    YAxisValueFormatter { value, axis ->
                        axis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
                        return@YAxisValueFormatter getOnsetTimeByCode(value)?.displayText ?: ""
                    }

                setupAxis(
                    this,
                    lineWidth = 1f,
                    color = Color.BLACK
                )

                // Draws the left axis labels shifted up by the label offset from their positions
                val labelRenderer = object : YAxisRenderer(
                    viewPortHandler,
                    scatterChart.axisLeft,
                    scatterChart.getTransformer(scatterChart.axisLeft.axisDependency)
                ) {
                    // Draws the chart's own labels, but raises each one by offset above its grid
                    // line instead of centring it on the line. Index 0 is skipped unless the zero
                    // line is enabled, and the last entry is skipped unless top labels are
                    // enabled. With four entries and only top labels enabled, labels 1 to 3 are
                    // drawn.
                    protected override fun drawYLabels(
                        c: Canvas,
                        fixedPosition: Float,
                        positions: FloatArray,
                        offset: Float
                    ) {
                        val from = if (mYAxis.isDrawZeroLineEnabled()) 0 else 1
                        val to =
                            if (mYAxis.isDrawTopYLabelEntryEnabled()) mYAxis.mEntryCount else mYAxis.mEntryCount - 1
                        var i: Int = from
                        while (i < to) {
                            val text: String = mYAxis.getFormattedLabel(i)
                            c.drawText(
                                text,
                                fixedPosition,
                                positions[i * 2 + 1] - offset,
                                mAxisLabelPaint
                            )
                            ++i
                        }
                    }
                }
                // A new renderer is created and installed on each setup, replacing the one from
                // the previous scatter state.
                scatterChart.setRendererLeftYAxis(labelRenderer)
            }
            axisRight.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setAxisMinValue(0f)

                setupAxis(
                    this,
                    lineWidth = 1f,
                    color = Color.BLACK
                )
            }
        }
    }

    /**
     * Unlike the black bar-chart border, the scatter border uses the headache log grid colour
     * resource.
     */
    private fun setupScatterChartStyling(scatterChart: ScatterChart) {
        val borderColor = getCompatColor(R.color.nch_tools_headache_log_grid_color)
        scatterChart.apply {
            // Dragging, pinch zoom and scaling are all off, so the axis range set in
            // setupScatterChart stays fixed.
            isDragEnabled = false
            setPinchZoom(false)
            setScaleYEnabled(false)
            setScaleXEnabled(false)
            setBorderColor(borderColor)
            setBorderWidth(1f)
            legend.apply {
                position = Legend.LegendPosition.ABOVE_CHART_CENTER
            }
        }
    }

    /**
     * Uses view? instead of requireView, so a state that arrives without a view is ignored instead
     * of throwing. Both charts are always hidden here. With entries, only the selector shows until
     * a graph state arrives; without entries, only the empty view shows.
     */
    private fun applyEmptyState(state: State.HeadacheGraphEmptyState) {
        view?.apply {
            findViewById<RadioGroup>(R.id.nchToolsHeadacheLogJournalChartRadioGroupTimeframeSelector)
                .visibility = if (state.hasEntries) {
                View.VISIBLE
            } else {
                View.GONE
            }

            findViewById<View>(R.id.nchToolsHeadacheLogJournalChartLayoutEmptyView)
                .visibility = if (state.hasEntries) {
                View.GONE
            } else {
                View.VISIBLE
            }

            findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart)
                .visibility = View.GONE

            findViewById<BarChart>(R.id.nchToolsHeadacheLogJournalChartBarChart)
                .visibility = View.GONE
        }
    }

    /**
     * The colour and string lists are paired by position, so headache, migraine and urgent must
     * stay in the same order in both lists.
     */
    private fun setupLegend(legend: Legend) {
        legend.apply {
            position = Legend.LegendPosition.ABOVE_CHART_CENTER
        }
        val colors = listOf(
            getCompatColor(R.color.nch_tools_headache_log_graph_headache),
            getCompatColor(R.color.nch_tools_headache_log_graph_migraine),
            getCompatColor(R.color.nch_tools_headache_log_graph_urgent)
        )
        val entries = listOf(
            R.string.nch_tools_headache_log_headache,
            R.string.nch_tools_headache_log_migraine,
            R.string.nch_tools_headache_log_urgent
        ).map(::getString)
        // A custom legend replaces the one built from the data sets; it shows these three items
        // whatever data is loaded.
        legend.setCustom(colors, entries)
    }
}
