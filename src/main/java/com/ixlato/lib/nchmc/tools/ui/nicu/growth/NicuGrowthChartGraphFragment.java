/*
 * Draws a child's length, head circumference and weight entries as three lines on one chart over
 * weeks 24 to 48, with length and circumference on the left axis and weight on the right. The
 * fragment needs a non-empty child id argument and a host that implements
 * JournalRecentBaseFragment.Listener. It asks the presenter for data on each resume and gets it
 * back through setData, which also shows or hides the empty view. The two axes cover different
 * ranges at the same heights, so each axis formatter rewrites part of its labels with values from
 * SIZE_TO_WEIGHT.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.growth;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NicuGrowthChartGraphFragment extends MvpFragment<NicuGrowthChartContract.View, NicuGrowthChartContract.Presenter>
        implements View.OnClickListener, NicuGrowthChartContract.View {

    public static final String TAG = "NicuGrowthChartGraphFragment";
    private static final String EXTRA_CHILD_ID = "extra_child_id";

    /**
     * Both axes ask for the same label count; the left spans -25 to 65 and the right spans 0 to 9.
     */
    private static final int Y_AXIS_LABEL_COUNT = 18;
    private static final int Y_AXIS_SIZE_START = -25;
    private static final int Y_AXIS_SIZE_END = 65;
    private static final int Y_AXIS_WEIGHT_START = 0;
    private static final int Y_AXIS_WEIGHT_END = 9;
    /**
     * Passed to the interactor as the largest x index it will plot.
     */
    private static final int MAX_WEEK_TO_PLOT = 50;

    // x-axis labels; empty entries leave every other position unlabeled
    private static final String[] WEEKS  = {"24", "", "26", "", "28", "", "30", "", "32", "", "34", "", "36", "", "38", "", "40", "", "42", "", "44", "", "46", "", "48"};
    /**
     * Left-axis labels below this size are shown as the weight at the same height.
     */
    private static final float Y_AXIS_SIZE_LEFT_LIMIT = 20.0f;
    /**
     * Right-axis labels above this weight are shown as the size at the same height.
     */
    private static final float Y_AXIS_WEIGHT_RIGHT_LIMIT = 6.0f;
    //this map is used just for display place holder for the weight is replaced with the corresponding size value
    private static final Map<String, String> SIZE_TO_WEIGHT = new HashMap<>();
    static {
        // Keys are sizes in steps of 5 from -25 to 65, and each value is the weight at the same
        // height, weight = (size + 25) / 10. For example, 15 maps to (15 + 25) / 10 = 4.
        SIZE_TO_WEIGHT.put("-25", "0");
        SIZE_TO_WEIGHT.put("-20", "0.5");
        SIZE_TO_WEIGHT.put("-15", "1");
        SIZE_TO_WEIGHT.put("-10", "1.5");
        SIZE_TO_WEIGHT.put("-5", "2");
        SIZE_TO_WEIGHT.put("0", "2.5");

        SIZE_TO_WEIGHT.put("5", "3");
        SIZE_TO_WEIGHT.put("10", "3.5");
        SIZE_TO_WEIGHT.put("15", "4");
        SIZE_TO_WEIGHT.put("20", "4.5");
        SIZE_TO_WEIGHT.put("25", "5");
        SIZE_TO_WEIGHT.put("30", "5.5");
        SIZE_TO_WEIGHT.put("35", "6");
        SIZE_TO_WEIGHT.put("40", "6.5");
        SIZE_TO_WEIGHT.put("45", "7");
        SIZE_TO_WEIGHT.put("50", "7.5");
        SIZE_TO_WEIGHT.put("55", "8");
        SIZE_TO_WEIGHT.put("60", "8.5");
        SIZE_TO_WEIGHT.put("65", "9");
    }


    /**
     * Puts the id in the arguments, where onCreate reads it back and throws if it is empty.
     */
    public static NicuGrowthChartGraphFragment newInstance(String childId) {
        NicuGrowthChartGraphFragment fragment = new NicuGrowthChartGraphFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_CHILD_ID, childId);
        fragment.setArguments(arguments);
        return fragment;
    }

    private String mChildId;
    private JournalRecentBaseFragment.Listener mListener;
    private LineChart mChart;
    private View mEmptyView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be set, so the fragment has to come from newInstance.
        mChildId = getArguments().getString(EXTRA_CHILD_ID);

        if (DhUtils.isEmpty(mChildId)) {
            throw new IllegalArgumentException("Error need to pass in a child id");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host receives progress updates and new-entry requests; onDetach clears the
        // reference.
        if (context instanceof JournalRecentBaseFragment.Listener) {
            mListener = (JournalRecentBaseFragment.Listener) context;
        } else {
            throw new IllegalStateException("Error context: " + context +
                    " is not a NicuRecentBaseFragment.Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vu = inflater.inflate(R.layout.nch_tools_view_nicu_fragment_journal_grow_chart, container, false);

        mChart = (LineChart) vu.findViewById(R.id.nchToolsNicuJournalGrowChartLineChart);
        // Axes and styling are set once here, before any data arrives.
        setupChart(mChart);

        mEmptyView = vu.findViewById(R.id.nchToolsNicuJournalGrowChartLayoutEmptyView);
        // The empty view starts hidden, and setData decides later whether to show it.
        DhUtils.setViewVisibility(mEmptyView, false);

        Button button = (Button) vu.findViewById(R.id.nchToolsNicuJournalGrowChartBtnNew);
        button.setOnClickListener(this);

        return vu;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so the chart reflects entries added elsewhere while
        // the fragment was paused.
        getPresenter().getData(mChildId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nchToolsNicuJournalGrowChartBtnNew) {
            // The prefill map holds the due date only if the presenter's due-date fetch has
            // already stored a non-empty value; otherwise it is empty.
            mListener.onCreatePrefilledEntry(Journal.NicuGrowthChart.INSTANCE, getPresenter().getDueDate(mChildId));
        }
    }

    @Override
    public NicuGrowthChartContract.Presenter createPresenter() {
        // WEEKS.length (25) becomes the interactor's shift of 24, so gestational week 24 lands on
        // x index 0.
        return NicuGrowthChartPresenter.newInstance(
                requireContext().getApplicationContext(),
                WEEKS.length,
                MAX_WEEK_TO_PLOT
        );
    }

    @Override
    public void setData(@NonNull NicuGrowthChartViewData data) {
        // WEEKS gives the x labels; each Entry's x index comes from the interactor.
        LineData lineData = new LineData(WEEKS);
        LineDataSet lds = createDataSet(getContext(), data.getLength(), R.string.nch_tools_nicu_journal_growth_length, R.color.nch_tools_nicu_growth_chart_length);
        lds.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(lds);

        lds = createDataSet(getContext(), data.getCircumference(), R.string.nch_tools_nicu_journal_growth_circumference, R.color.nch_tools_nicu_growth_chart_circumference);
        lds.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(lds);

        lds = createDataSet(getContext(), data.getWeight(), R.string.nch_tools_nicu_journal_growth_weight, R.color.nch_tools_nicu_growth_chart_weight);
        // Weight is plotted against the right axis (0 to 9), while length and circumference use
        // the left axis (-25 to 65).
        lds.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineData.addDataSet(lds);

        mChart.setData(lineData);
        mChart.invalidate();

        // The empty view is shown only when the chart has nothing to draw.
        DhUtils.setViewVisibility(mEmptyView, mChart.isEmpty());
    }

    @Override
    public void showProgress(boolean show) {
        mListener.showProgressIndicator(show);
    }

    private void setupChart(LineChart chart) {
        setupChartStyling(getContext(), chart);
        int colorGrid = ContextCompat.getColor(getContext(), R.color.nch_tools_nicu_growth_chart_grid_color);

        XAxis xAxis = chart.getXAxis();
        // Skipping no labels draws every WEEKS position, and the blank entries leave every other
        // week unlabeled.
        xAxis.setLabelsToSkip(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValues(Arrays.asList(WEEKS));
        setupAxis(xAxis, 1f, colorGrid);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setAxisMaxValue(Y_AXIS_SIZE_END);
        yAxisLeft.setAxisMinValue(Y_AXIS_SIZE_START);
        yAxisLeft.setLabelCount(Y_AXIS_LABEL_COUNT, false);
        yAxisLeft.setValueFormatter(new YAxisValueFormatter() {
            private DecimalFormat formatter = new DecimalFormat("#.#");
            @Override
            public String getFormattedValue(float value, YAxis axis) {
                String val = formatter.format(value);
                // For example, value 10 formats as "10" and is shown as "3.5". Values of 20 and
                // above keep their size text.
                if (value < Y_AXIS_SIZE_LEFT_LIMIT) {
                    val = SIZE_TO_WEIGHT.get(val); //Replace the length for the corresponding weight value for the same graph position.
                }

                return val;
            }
        });
        setupAxis(yAxisLeft, 1f, colorGrid);

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setAxisMaxValue(Y_AXIS_WEIGHT_END);
        yAxisRight.setAxisMinValue(Y_AXIS_WEIGHT_START);
        yAxisRight.setLabelCount(Y_AXIS_LABEL_COUNT, false);
        yAxisRight.setValueFormatter(new YAxisValueFormatter() {
            private DecimalFormat formatter = new DecimalFormat("#.#");
            @Override
            public String getFormattedValue(float value, YAxis axis) {
                String val = formatter.format(value);
                // For example, 7.0 formats as "7", which matches the weight for key "45", so "45"
                // is shown. Weights are unique in the map, so at most one key matches.
                if (value > Y_AXIS_WEIGHT_RIGHT_LIMIT) {
                    for (Map.Entry<String, String> entry : SIZE_TO_WEIGHT.entrySet()) {
                        if (TextUtils.equals(val, entry.getValue())) {
                            val = entry.getKey();
                        }
                    }
                }

                return val;
            }
        });
        setupAxis(yAxisRight, 1f, colorGrid);
    }

    /**
     * Static and driven only by its arguments, so it touches no fragment state. It turns off every
     * touch, drag and scale gesture, so the chart is display-only.
     */
    public static void setupChartStyling(Context context, LineChart chart) {
        int colorGrid = ContextCompat.getColor(context, R.color.nch_tools_nicu_growth_chart_grid_color);

        // The chart's own no-data text is blanked, leaving the empty state to mEmptyView.
        chart.setNoDataText("");
        chart.setNoDataTextDescription("");

        chart.setDescription("");

        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(false);

        chart.setBorderColor(colorGrid);
        chart.setBorderWidth(1f);

        Legend legend = chart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
    }

    /**
     * Grid lines and the axis line get the same color and width.
     */
    public static void setupAxis(AxisBase axis, float width, int color) {
        axis.setGridColor(color);
        axis.setGridLineWidth(width);

        axis.setAxisLineColor(color);
        axis.setAxisLineWidth(width);

    }

    /**
     * Resolves the color and label resources, then uses the one color for the line, circles, fill
     * and value text. Lines are drawn cubic and point values are hidden.
     */
    public static LineDataSet createDataSet(Context context, List<Entry> data, @StringRes int object,
                                            @ColorRes int color) {
        int c = ContextCompat.getColor(context, color);
        String label = context.getString(object);

        LineDataSet set1 = new LineDataSet(data, label);
        set1.setColor(c);
        set1.setLineWidth(2.5f);
        set1.setCircleColor(c);
        set1.setCircleRadius(5f);
        set1.setFillColor(c);
        set1.setDrawCubic(true);
        set1.setDrawValues(false);
        set1.setValueTextColor(c);

        return set1;
    }
}
