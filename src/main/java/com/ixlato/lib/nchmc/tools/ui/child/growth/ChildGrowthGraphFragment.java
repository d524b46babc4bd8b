/*
 * Shows one child's growth history as a line chart with three selectable views: weight against
 * height, weight against months, and height against months. As the MVP view, the fragment reads
 * the child id and birthday from its arguments and builds a ChildGrowthPresenter from them. It
 * asks the presenter for entries on start, and again whenever a JournalEntriesUpdatedEvent arrives
 * for the same child. The presenter answers through setGraphData, which sets axis labels and the Y
 * range for the chosen type, and through setSelectedType, which keeps mType and the three check
 * boxes in step. Progress display and new-entry creation go to the host activity, which must
 * implement JournalRecentBaseFragment.Listener.
 */
package com.ixlato.lib.nchmc.tools.ui.child.growth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalEntriesUpdatedEvent;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment;
import com.ixlato.lib.nchmc.tools.ui.nicu.growth.NicuGrowthChartGraphFragment;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import timber.log.Timber;

public class ChildGrowthGraphFragment extends MvpFragment<ChildGrowthContract.View, ChildGrowthContract.Presenter>implements View.OnClickListener, ChildGrowthContract.View {

    public static final String TAG = "ChildGrowthGraphFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_CHILD_ID = "extra_child_id";
    private static final String EXTRA_CHILD_BIRTHDAY = "extra_child_birthday";
    /**
     * Passed to setLabelsToSkip for both month graphs, so one month label is drawn and the next
     * two are skipped.
     */
    private static final int MON_TO_SKIP = 2;
    /**
     * With the 81 inch labels 0 to 80 built by the interactor, skipping nine between drawn labels
     * shows 0, 10, 20 and so on up to 80.
     */
    private static final int IN_SKIP_COUNT = 9;
    /**
     * Forced label count for both pound axes; across the 60 lb span set by LBS_OFFSET_MIN it puts
     * a label every 10 lb.
     */
    private static final int LBS_LABEL_COUNT = 7;
    /**
     * Saved-state key for mType, so the chosen graph survives recreation.
     */
    private static final String OUT_STATE_TYPE = "out_state_type";
    /*
     * pounds offset
     */
    private static final int LBS_OFFSET_MIN = 60;
    /**
     * Headroom added above the heaviest point once that point passes DEFAULT_MAX_LBS_VALUE.
     */
    private static final int LBS_OFFSET_MAX = 10;
    /**
     * Lowest top of the pound axis; a heaviest point of 45 lb still gets a 0 to 60 axis.
     */
    private static final int DEFAULT_MAX_LBS_VALUE = 60;
    /**
     * Fixed top of the inch axis in the height-by-month graph, the same 80 the interactor uses as
     * its last inch label.
     */
    private static final int DEFAULT_MAX_IN_VALUE = 80;
    private LineChart mChart;
    /**
     * Host callbacks, set in onAttach and cleared in onDetach; onClick and showProgress call
     * through it.
     */
    private JournalRecentBaseFragment.Listener mActionListener;
    private String mChildId;
    private long mChildBirthday;
    private CheckBox mTvLbsIn;
    private CheckBox mTvLbsMos;
    private CheckBox mTvInMos;
    private TextView mTvLabelX;
    private TextView mTvLabelY;
    /**
     * Shown whenever the chart reports it has no data after a graph is set.
     */
    private View mEmptyView;
    /*
    Selected chart type: 0 lbs/in, 1 lbs/mos, 2 in/mos
     */
    private int mType;

    /**
     * Arguments carry the id and birthday so they are restored with the fragment; onCreate rejects
     * an empty id.
     */
    public static ChildGrowthGraphFragment newInstance(String mChildId, long mChildBirthday) {
        ChildGrowthGraphFragment graphFragment = new ChildGrowthGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CHILD_ID, mChildId);
        bundle.putLong(EXTRA_CHILD_BIRTHDAY, mChildBirthday);
        graphFragment.setArguments(bundle);

        return graphFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so mChildId and mChildBirthday are set before
        // the base class's own creation step runs; createPresenter depends on both.
        if (getArguments() != null) {
            mChildId = getArguments().getString(EXTRA_CHILD_ID);
            mChildBirthday = getArguments().getLong(EXTRA_CHILD_BIRTHDAY);
        }
        // A missing or empty id fails here rather than loading journals for no child.
        if (TextUtils.isEmpty(mChildId)) {
            throw new IllegalArgumentException("Error need a childId: " + mChildId);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context throws at attach time.
        if (context instanceof JournalRecentBaseFragment.Listener) {
            mActionListener = (JournalRecentBaseFragment.Listener) context;
        } else {
            throw new IllegalArgumentException("Error context: " + context + " not a NicuRecentBaseFragment.Listener ");
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final android.view.View view = inflater.inflate(R.layout.nch_tools_child_growth_chart_graph_fragment, container, false);
        Button button = view.findViewById(R.id.nchToolsChildGrowthChartGraphButtonCreate);
        button.setOnClickListener(this);

        mTvLbsIn = view.findViewById(R.id.nchToolsChildGrowthChartGraphCheckboxSelectionLbsIn);
        mTvLbsMos = view.findViewById(R.id.nchToolsChildGrowthChartGraphCheckboxSelectionLbsMos);
        mTvInMos = view.findViewById(R.id.nchToolsChildGrowthChartGraphCheckboxSelectionInMos);
        mTvLabelX = view.findViewById(R.id.nchToolsChildGrowthChartGraphTextViewLabelX);
        mTvLabelY = view.findViewById(R.id.nchToolsChildGrowthChartGraphVerticalTextViewLabelY);
        mTvLbsIn.setOnClickListener(this);
        mTvLbsMos.setOnClickListener(this);
        mTvInMos.setOnClickListener(this);
        mChart = view.findViewById(R.id.nchToolsChildGrowthChartGraphLineChart);
        mEmptyView = view.findViewById(R.id.nchToolsChildGrowthChartGraphLayoutEmptyView);
        // Axis ranges and label counts are left to setGraphData, because they depend on the graph
        // type.
        setupChart(mChart);

        return view;
    }

    /**
     * Shared styling comes from the NICU growth chart helpers, and this fragment adds only its own
     * axis tweaks.
     */
    private void setupChart(LineChart chart) {
        final int gridColor = ContextCompat.getColor(requireContext(), R.color.nch_tools_nicu_growth_chart_grid_color);
        NicuGrowthChartGraphFragment.setupChartStyling(requireContext(), chart);
        NicuGrowthChartGraphFragment.setupAxis(chart.getAxisRight(), 1f, gridColor);
        // The right axis is styled and then hidden, so only the left axis carries values, with its
        // range set per graph type.
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setDrawZeroLine(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A saved type wins over the default; with no saved state, or no saved key, the
            // weight-by-height graph is shown.
            mType = savedInstanceState.getInt(OUT_STATE_TYPE, ChildGrowthContract.Type.LBS_IN);
        } else {
            mType = ChildGrowthContract.Type.LBS_IN;
        }

        // Checks the matching box before any data arrives, so the selection is visible while
        // loading.
        setSelectedType(mType);

        // The subscription is added to the base class disposables and so ends with the fragment's
        // own disposal.
        addToDisposables(Rx2Bus.getInstance().register(JournalEntriesUpdatedEvent.class).filter(new Predicate<JournalEntriesUpdatedEvent>() {
            @Override
            public boolean test(JournalEntriesUpdatedEvent event) {
                // Only updates for this fragment's child trigger a reload.
                return DhUtils.equals(event.getChildId(), mChildId);
            }
        }).compose(IObservableSchedulerRx2.<JournalEntriesUpdatedEvent>subscribeIoObserveAndroidMain().<JournalEntriesUpdatedEvent>schedule()).subscribe(new Consumer<JournalEntriesUpdatedEvent>() {
            @Override
            public void accept(JournalEntriesUpdatedEvent event) {
                // Reloads with the current mType, so the graph on screen is redrawn with the fresh
                // entries.
                getPresenter().getEntries(mType);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Timber.e(e, "Error updating the recent fragment for event");
            }
        }));

        // Initial load, which sets the selected type, shows progress and fetches entries.
        getPresenter().getEntries(mType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(OUT_STATE_TYPE, mType);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionListener = null;
    }

    /**
     * Check boxes don't set mType themselves; the presenter rebuilds the graph from its cached
     * entries and then calls setSelectedType, which re-checks exactly one box.
     */
    @Override
    public void onClick(android.view.View v) {
        int id = v.getId();
        if (id == R.id.nchToolsChildGrowthChartGraphButtonCreate) {
            // Entry creation is handed to the host, which gets the growth-chart journal as the
            // journal type.
            mActionListener.onCreateNewEntry(Journal.ChildGrowthChart.INSTANCE);
        } else if (id == R.id.nchToolsChildGrowthChartGraphCheckboxSelectionLbsIn) {
            getPresenter().getLbsIn();
        } else if (id == R.id.nchToolsChildGrowthChartGraphCheckboxSelectionLbsMos) {
            getPresenter().getLbsMos();
        } else if (id == R.id.nchToolsChildGrowthChartGraphCheckboxSelectionInMos) {
            getPresenter().getInMos();
        }
    }

    @Override
    public ChildGrowthContract.Presenter createPresenter() {
        return ChildGrowthPresenter.newInstance(mChildId, mChildBirthday);
    }

    @Override
    public void displayError(String errorMessage) {
    }

    @Override
    public void setGraphData(ChildGrowthContract.ViewModel model) {
        // The X labels from the view model are set once here, then a single non-cubic data set is
        // added before the type-specific axis setup.
        LineData data = new LineData(model.getXAxisValues());
        LineDataSet lineDataSet = NicuGrowthChartGraphFragment.createDataSet(getContext(), model.getEntries(), R.string.nch_tools_child_growth_label_current, R.color.nch_tools_child_growth_chart_current);
        lineDataSet.setDrawCubic(false);
        data.addDataSet(lineDataSet);
        if (model.getType() == ChildGrowthContract.Type.IN_MOS) {
            setInMosGraph(model, data);
        } else if (model.getType() == ChildGrowthContract.Type.LBS_IN) {
            setInLbsGraph(model, data);
        } else if (model.getType() == ChildGrowthContract.Type.LBS_MOS) {
            setLbsMosGraph(model, data);
        } else {
            // Only the three ChildGrowthContract types are drawn; any other type value throws.
            throw new IllegalArgumentException("Error type " + model.getType() + " is not supported");
        }
    }

    /**
     * Weight against height: labels, every tenth inch mark, and a 60 lb window whose top rises
     * with the heaviest point.
     */
    private void setInLbsGraph(ChildGrowthContract.ViewModel model, LineData data) {
        mTvLabelX.setText(R.string.nch_tools_child_growth_type_lbs_in_x);
        mTvLabelY.setText(R.string.nch_tools_child_growth_type_lbs_in_y);
        mChart.getXAxis().setLabelsToSkip(IN_SKIP_COUNT);
        YAxis yAxis = mChart.getAxisLeft();
        float maxValue = DEFAULT_MAX_LBS_VALUE;
        // A yMax of 70 gives an axis from 20 to 80, while a yMax of 50 keeps the axis at 0 to 60.
        if (model.getyMax() > DEFAULT_MAX_LBS_VALUE) {
            maxValue = model.getyMax() + LBS_OFFSET_MAX;
        }
        yAxis.setAxisMaxValue(maxValue);
        yAxis.setAxisMinValue(maxValue - LBS_OFFSET_MIN);
        yAxis.setLabelCount(LBS_LABEL_COUNT, true);
        mChart.setData(data);
        mChart.invalidate();
        // The chart data is set before the check, so the empty view reflects this model.
        DhUtils.setViewVisibility(mEmptyView, mChart.isEmpty());
    }

    /**
     * Height against months on a fixed 0 to 80 inch axis; yMax from the model is not used.
     */
    private void setInMosGraph(ChildGrowthContract.ViewModel model, LineData data) {
        mTvLabelX.setText(R.string.nch_tools_child_growth_type_in_mos_x);
        mTvLabelY.setText(R.string.nch_tools_child_growth_type_in_mos_y);
        mChart.getXAxis().setLabelsToSkip(MON_TO_SKIP);

        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setAxisMaxValue(DEFAULT_MAX_IN_VALUE);
        yAxis.setAxisMinValue(0f);
        // Nine forced labels over 0 to 80 put one label every 10 in.
        yAxis.setLabelCount(9, true);

        mChart.setData(data);
        mChart.invalidate();
        DhUtils.setViewVisibility(mEmptyView, mChart.isEmpty());
    }

    /**
     * Weight against months uses the same rising 60 lb window as setInLbsGraph, with month label
     * skipping instead.
     */
    private void setLbsMosGraph(ChildGrowthContract.ViewModel model, LineData data) {
        mTvLabelX.setText(R.string.nch_tools_child_growth_type_lbs_mos_x);
        mTvLabelY.setText(R.string.nch_tools_child_growth_type_lbs_mos_y);
        mChart.getXAxis().setLabelsToSkip(MON_TO_SKIP);
        YAxis yAxis = mChart.getAxisLeft();

        float maxValue = DEFAULT_MAX_LBS_VALUE;
        if (model.getyMax() > DEFAULT_MAX_LBS_VALUE) {
            maxValue = model.getyMax() + LBS_OFFSET_MAX;
        }
        yAxis.setAxisMaxValue(maxValue);
        yAxis.setAxisMinValue(maxValue - LBS_OFFSET_MIN);
        yAxis.setLabelCount(LBS_LABEL_COUNT, true);

        mChart.setData(data);
        mChart.invalidate();
        DhUtils.setViewVisibility(mEmptyView, mChart.isEmpty());
    }

    /**
     * Called by the presenter both before loading and after each graph, keeping mType in step with
     * what onSaveInstanceState and event reloads use.
     */
    @Override
    public void setSelectedType(int type) {
        mType = type;
        mTvInMos.setChecked(type == ChildGrowthContract.Type.IN_MOS);
        mTvLbsIn.setChecked(type == ChildGrowthContract.Type.LBS_IN);
        mTvLbsMos.setChecked(type == ChildGrowthContract.Type.LBS_MOS);
    }

    @Override
    public void showProgress(boolean showProgress) {
        mActionListener.showProgressIndicator(showProgress);
    }
}
