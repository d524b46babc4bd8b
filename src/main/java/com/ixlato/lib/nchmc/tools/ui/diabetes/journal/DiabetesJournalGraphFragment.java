/*
 * Shows one child's diabetes journal readings as a line chart, filtered by a timeframe radio group
 * and a meal spinner. onCreate needs a child id argument and onAttach needs a host implementing
 * JournalRecentBaseFragment.Listener. onCreateView styles the chart and fills the spinner, and
 * onActivityCreated wires the selectors and an event-bus subscription, all of which ask the
 * presenter for data. The presenter answers through setEmptyState, setRange and setData. setRange
 * stores its upper bound in mLimitMax, and setData later reads it so the y axis does not end below
 * the range.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.journal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter;
import com.ixlato.lib.component.ui.VerticalTextView;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalEntriesUpdatedEvent;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class DiabetesJournalGraphFragment extends MvpFragment<DiabetesJournalGraphContract.View,
    DiabetesJournalGraphContract.Presenter>
    implements DiabetesJournalGraphContract.View, View.OnClickListener {

  /**
   * Argument key that newInstance writes the child id under and onCreate reads back.
   */
  private static final String EXTRA_CHILD_ID = "extra_child_id";

  public static final String TAG = "DiabetesJournalGraphFragment";

  private String mChildId;
  private JournalRecentBaseFragment.Listener mListener;
  private LineChart mChart;
  private VerticalTextView mTvYlabel;
  private TextView mTvXlabel;
  private View mEmptyView;
  private Spinner mSpMealSelector;
  private RadioGroup mRgTimeframeSelector;
  /**
   * Upper end of the last range passed to setRange; it stays 0 until then, so setData's axis
   * maximum depends only on the plotted data.
   */
  private float mLimitMax;

  /**
   * Puts the child id into the fragment arguments; onCreate throws if the id is missing or empty,
   * so create instances through this factory.
   */
  public static DiabetesJournalGraphFragment newInstance(String childId) {
    Bundle b = new Bundle();
    b.putString(EXTRA_CHILD_ID, childId);
    DiabetesJournalGraphFragment fragment = new DiabetesJournalGraphFragment();
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      mChildId = args.getString(EXTRA_CHILD_ID);
    }

    // Covers both a null arguments bundle and an empty id; every presenter call and the event
    // filter depend on mChildId.
    if (DhUtils.isEmpty(mChildId)) {
      throw new IllegalArgumentException("Error need to pass in a child id");
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host receives progress updates and new-entry requests through this listener; onDetach
    // sets it back to null.
    if (context instanceof JournalRecentBaseFragment.Listener) {
      mListener = (JournalRecentBaseFragment.Listener) context;
    } else {
      throw new IllegalStateException(
          "Error context: " + context + " is not a NicuRecentBaseFragment" +
              ".Listener");
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.nch_tools_view_diabetes_fragment_journal_grow_chart, container,
            false);

    mChart = view.findViewById(
        R.id.nchToolsViewDiabetesFragmentJournalGrowChartLineChartGrowth);
    mSpMealSelector = view.findViewById(
        R.id.nchToolsViewDiabetesFragmentJournalGrowChartSpinner);
    mTvXlabel = view.findViewById(
        R.id.nchToolsViewDiabetesFragmentJournalGrowChartTvXLabel);
    mTvYlabel = view.findViewById(
        R.id.nchToolsViewDiabetesFragmentJournalGrowChartVerticalTextViewGrowthYLabel);
    // The chart is styled once here, before any data arrives; later setData calls only replace the
    // data and the y axis maximum.
    setupChart(mChart);

    mEmptyView = view.findViewById(
        R.id.nchToolsDiabetesJournalGrowChartLayoutEmptyView);
    // The empty view stays hidden until the presenter calls setEmptyState.
    DhUtils.setViewVisibility(mEmptyView, false);

    Button btnGrowth =
        view.findViewById(R.id.nchToolsViewDiabetesFragmentJournalGrowChartBtnGrowthNew);
    btnGrowth.setOnClickListener(this);
    mRgTimeframeSelector=view.findViewById(R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioGroupTimeframeSelector);
    RadioButton radioBtn = view.findViewById(R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnWeek);
    // Week is checked before the radio listener is attached in onActivityCreated, so this does not
    // start a fetch. getData later reads this button's visible text as the timeframe.
    radioBtn.setChecked(true);

    //Load all the options from the resource file and load them in the spinner
        List<String> options = Arrays.asList(getResources().getStringArray(R.array.nch_tools_diabetes_journal_graph_view_selection));
        DhStringSpinnerAdapter adapter = new DhStringSpinnerAdapter(getContext(), false, R.layout.nch_tools_view_diabetes_fragment_journal_picker, R.layout.nch_tools_view_diabetes_fragment_journal_picker_dropdown);
        // The meal names in this string array are the values that setData compares against
        // "Breakfast", "Lunch", "Dinner", "Bedtime" and "All Meals".
        adapter.addAll(options, true, true);
        mSpMealSelector.setAdapter(adapter);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Maps each of the four radio ids to a fixed timeframe string and pairs it with the current
    // spinner text; any other id fetches nothing.
    mRgTimeframeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedId = checkedId;
        if(selectedId == R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnToday){
          getPresenter().getData(mChildId, "Today", mSpMealSelector.getSelectedItem().toString());
        }
        else{
          if(selectedId == R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnWeek){
            getPresenter().getData(mChildId, "Week", mSpMealSelector.getSelectedItem().toString());
          }
          else{
            if(selectedId == R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnMonth){
              getPresenter().getData(mChildId, "Month", mSpMealSelector.getSelectedItem().toString());
            }
            else{
              if(selectedId == R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnYear){
                getPresenter().getData(mChildId, "Year", mSpMealSelector.getSelectedItem().toString());
              }
            }
          }
        }
      }
    });

    // Unlike the radio listener, this passes the checked button's visible text as the timeframe
    // rather than a fixed string.
    mSpMealSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        View myview = getView();
        RadioButton button = myview.findViewById(mRgTimeframeSelector.getCheckedRadioButtonId());
        String timeframe = button.getText().toString();
        getPresenter().getData(mChildId, timeframe, mSpMealSelector.getSelectedItem().toString());
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });


    // Reloads the chart whenever journal entries change for this child; work is scheduled on an io
    // thread and results come back on the Android main thread, and the subscription is kept in the
    // fragment's disposables.
    addToDisposables(Rx2Bus.getInstance()
        .register(JournalEntriesUpdatedEvent.class)
        .filter(new Predicate<JournalEntriesUpdatedEvent>() {
          @Override
          public boolean test(JournalEntriesUpdatedEvent journalEntriesUpdatedEvent)
              throws Exception {
            // Events for other children are dropped here, so only this child's updates cause a
            // reload.
            return DhUtils.equals(journalEntriesUpdatedEvent.getChildId(), mChildId);
          }
        })
        .compose(IObservableSchedulerRx2.<JournalEntriesUpdatedEvent>subscribeIoObserveAndroidMain()
            .<JournalEntriesUpdatedEvent>schedule())
        .subscribe(new Consumer<JournalEntriesUpdatedEvent>() {
          @Override
          public void accept(JournalEntriesUpdatedEvent event) throws Exception {
            getData();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Errors are only logged; the chart keeps its last data.
            Timber.e(throwable, "Error updating diabetes graph");
          }
        }));


    // First load, after the views and listeners above exist.
    getData();
  }

  /**
   * Makes three presenter calls in order: hasEntries drives the empty state, getRange drives the
   * limit lines and mLimitMax, and getData loads the series for the current timeframe and meal. It
   * reads getView(), so it must only run while the view exists.
   */
  private void getData() {
    //Check if the user has any records at all
    getPresenter().hasEntries(mChildId);

    getPresenter().getRange(mChildId);

    //Load the data for the selected timeframe and meal
    View view = getView();
    RadioButton button = view.findViewById(mRgTimeframeSelector.getCheckedRadioButtonId());
    String timeframe = button.getText().toString();
    getPresenter().getData(mChildId, timeframe, mSpMealSelector.getSelectedItem().toString());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.nchToolsViewDiabetesFragmentJournalGrowChartBtnGrowthNew) {
      // Asks the host to open a new diabetes journal entry.
      mListener.onCreateNewEntry(Journal.DiabetesJournal.INSTANCE);
    }
  }

  @Override
  public DiabetesJournalGraphContract.Presenter createPresenter() {
    return DiabetesJournalGraphPresenter.newInstance(getContext());
  }

  @Override
  public void showProgress(boolean show) {
    // Delegates to the host; mListener is null between onDetach and the next onAttach.
    mListener.showProgressIndicator(show);
  }

  /**
   * Applies the shared styling, then sets a bottom x axis with rotated labels, a left y axis
   * starting at 0 with one-decimal labels, and an unlabeled right axis also starting at 0, all
   * using the grid colour at width 1.
   */
  private void setupChart(LineChart mChart) {
    setupChartStyling(getContext(), mChart);

    int gridColor = ContextCompat.getColor(getContext(), R.color.nch_tools_nicu_growth_chart_grid_color);

    // Configure x axis
    XAxis xAxis = mChart.getXAxis();
    // Zero skipped labels means every x axis label is drawn.
    xAxis.setLabelsToSkip(0); // set the number of labels to skip
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setLabelRotationAngle(-45f);
    setupAxis(xAxis, 1f, gridColor);

    // Configure y axis
    YAxis yAxis = mChart.getAxisLeft();
    yAxis.setAxisMinValue(0f);
    yAxis.setDrawGridLines(false);
    yAxis.setValueFormatter(new YAxisValueFormatter() {
      // One optional decimal: 7.0 shows as "7" and 6.46 shows as "6.5".
      private DecimalFormat formatter = new DecimalFormat("#.#");

      @Override
      public String getFormattedValue(float v, YAxis yAxis) {
        return formatter.format(v);
      }
    });
    setupAxis(yAxis, 1f, gridColor);

    // Configure right axis to have the same style as the left one
    YAxis yAxisRight = mChart.getAxisRight();
    yAxisRight.setDrawLabels(false);
    yAxisRight.setDrawGridLines(false);
    yAxisRight.setAxisMinValue(0f);
    setupAxis(yAxisRight, 1f, gridColor);
  }

  /**
   * Static so other charts can share the look: touch, drag and zoom are off, no-data and
   * description text are empty, and the legend sits above the chart on the left.
   */
  public static void setupChartStyling(Context context, LineChart mChart) {
    int gridColor = ContextCompat.getColor(context, R.color.nch_tools_nicu_growth_chart_grid_color);
    mChart.setNoDataText("");
    mChart.setNoDataTextDescription("");
    mChart.setDescription("");
    mChart.setBackgroundColor(Color.TRANSPARENT);
    mChart.setDrawGridBackground(false);
    mChart.setTouchEnabled(false);
    mChart.setDragEnabled(false);
    mChart.setPinchZoom(false);
    mChart.setScaleYEnabled(false);
    mChart.setScaleXEnabled(false);
    mChart.setBorderColor(gridColor);
    mChart.setBorderWidth(1f);
    mChart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
  }

  /**
   * Uses one colour for grid and axis line, with the given line width.
   */
  public static void setupAxis(AxisBase axis, float width, int axisColor) {
    axis.setGridColor(axisColor);
    axis.setAxisLineColor(axisColor);
    axis.setAxisLineWidth(width);
  }

  /**
   * Builds one series in a single resource colour with a 2.5 line width, straight segments and no
   * value labels; dots gives a point radius of 5, otherwise 1.
   */
  public static LineDataSet createDataSet(Context context, List<Entry> entries, int labelResId,
                                          int colorResId, boolean dots) {
    int color = ContextCompat.getColor(context, colorResId);
    LineDataSet dataSet = new LineDataSet(entries, context.getString(labelResId));
    dataSet.setColor(color);
    dataSet.setLineWidth(2.5f);
    dataSet.setCircleColor(color);
    if(dots)
      dataSet.setCircleRadius(5f);
    else
      dataSet.setCircleRadius(1f);
    dataSet.setCircleColorHole(color);
    dataSet.setFillColor(color);
    dataSet.setDrawCubic(false);
    dataSet.setDrawValues(false);
    dataSet.setValueTextColor(color);
    return dataSet;
  }

  /**
   * Removes the previous lines first, so repeated calls do not stack. It then draws a 10-wide line
   * at each whole number strictly above the truncated start and below the end, which together
   * shade the range as a band.
   */
  @Override
  public void setRange(float rangeStart, float rangeEnd) {
    //Chart already has range added in
    if(!mChart.getAxisLeft().getLimitLines().isEmpty())
      mChart.getAxisLeft().removeAllLimitLines();

    // The cast truncates before adding 1. For a range of 4.2 to 8, value starts at 5 and lines go
    // at 5, 6 and 7; 8 is excluded because the loop needs value < rangeEnd.
    int value = (int) rangeStart + 1;

    while(value < rangeEnd)
    {
      LimitLine ll = new LimitLine(value, "");
      ll.setLineColor(ContextCompat.getColor(getContext(), R.color.nch_tools_diabetes_chart_range_color));
      ll.setLineWidth(10f);
      mChart.getAxisLeft().addLimitLine(ll);

      value++;
    }
    // Draws the band behind the series so the readings stay visible on top of it.
    mChart.getAxisLeft().setDrawLimitLinesBehindData(true);
    mChart.getAxisLeft().setAxisMaxValue(rangeEnd);
    // Kept so a later setData can raise, but never lower, the axis maximum below this bound.
    mLimitMax = rangeEnd;

  }


  @Override
  public void setEmptyState(boolean isText) {
    DhUtils.setViewVisibility(mTvXlabel, !isText);
    DhUtils.setViewVisibility(mTvYlabel, !isText);
    DhUtils.setViewVisibility(mSpMealSelector, !isText);
    DhUtils.setViewVisibility(mRgTimeframeSelector, !isText);
    DhUtils.setViewVisibility(mChart, !isText);
    DhUtils.setViewVisibility(mEmptyView, isText);
  }

  /**
   * Builds the chart data from the model. The four known timeframes use the model's x axis labels,
   * and any other value gives no labels. Today and Week draw larger points. The meal picks which
   * series from model.getData() are added, and an unknown meal adds none, which leaves yMax at 0.
   */
  @Override
  public void setData(DiabetesJournalGraphContract.ViewModel model, String timeFrame,
                      String mealTime) {

    LineData lineData;
    //Larger circles on the points for the daily and weekly views
    boolean dots = false;

    //initialize the line data for this timeframe
    if(TextUtils.equals(timeFrame, "Today")){
      lineData = new LineData(model.getxAxisLabels());
      dots = true;
    }
    else if(TextUtils.equals(timeFrame, "Week")){
      lineData = new LineData(model.getxAxisLabels());
      dots = true;
    }
    else if(TextUtils.equals(timeFrame, "Month")){
      //Initialize a linedata with a bunch of x axis values
      lineData = new LineData(model.getxAxisLabels());
    }
    else if(TextUtils.equals(timeFrame, "Year")){
      //Initialize a linedata with a bunch of x axis values
      lineData = new LineData(model.getxAxisLabels());
    }
    else{
      //Unknown timeframe: no x axis labels
      lineData = new LineData();
    }

    //Assign the data to the linedata from the spinner
    float yMax = 0;

    // A single meal always uses the first list in model.getData(), whatever the meal.
    if(TextUtils.equals(mealTime, "Breakfast")){
      LineDataSet breakfastSet = createDataSet(getContext(), model.getData().get(0), R.string.nch_tools_diabetes_journal_graph_label_breakfast, R.color.nch_tools_diabetes_chart_breakfast_color, dots);
      lineData.addDataSet(breakfastSet);
      yMax = getMax(yMax, breakfastSet.getYMax());
    }
    else{
      if(TextUtils.equals(mealTime, "Lunch")){
        LineDataSet lunchSet = createDataSet(getContext(), model.getData().get(0), R.string.nch_tools_diabetes_journal_graph_label_lunch, R.color.nch_tools_diabetes_chart_lunch_color, dots);
        lineData.addDataSet(lunchSet);
        yMax = getMax(yMax, lunchSet.getYMax());
      }
      else{
        if(TextUtils.equals(mealTime, "Dinner")){
          LineDataSet dinnerSet = createDataSet(getContext(), model.getData().get(0), R.string.nch_tools_diabetes_journal_graph_label_dinner, R.color.nch_tools_diabetes_chart_dinner_color, dots);
          lineData.addDataSet(dinnerSet);
          yMax = getMax(yMax, dinnerSet.getYMax());
        }
        else{
          if(TextUtils.equals(mealTime, "Bedtime")){
            LineDataSet bedSet = createDataSet(getContext(), model.getData().get(0), R.string.nch_tools_diabetes_journal_graph_label_bedtime, R.color.nch_tools_diabetes_chart_bedtime_color, dots);
            lineData.addDataSet(bedSet);
            yMax = getMax(yMax, bedSet.getYMax());
          }
          else{
            if(TextUtils.equals(mealTime, "All Meals")){
              // "All Meals" reads four lists in order: 0 breakfast, 1 lunch, 2 dinner, 3 bedtime.
              LineDataSet breakfastSet = createDataSet(getContext(), model.getData().get(0), R.string.nch_tools_diabetes_journal_graph_label_breakfast, R.color.nch_tools_diabetes_chart_breakfast_color, dots);
              yMax = getMax(yMax, breakfastSet.getYMax());
              lineData.addDataSet(breakfastSet);
              LineDataSet lunchSet = createDataSet(getContext(), model.getData().get(1), R.string.nch_tools_diabetes_journal_graph_label_lunch, R.color.nch_tools_diabetes_chart_lunch_color, dots);
              lineData.addDataSet(lunchSet);
              yMax = getMax(yMax, lunchSet.getYMax());
              LineDataSet dinnerSet = createDataSet(getContext(), model.getData().get(2), R.string.nch_tools_diabetes_journal_graph_label_dinner, R.color.nch_tools_diabetes_chart_dinner_color, dots);
              lineData.addDataSet(dinnerSet);
              yMax = getMax(yMax, dinnerSet.getYMax());
              LineDataSet bedSet = createDataSet(getContext(), model.getData().get(3), R.string.nch_tools_diabetes_journal_graph_label_bedtime, R.color.nch_tools_diabetes_chart_bedtime_color, dots);
              lineData.addDataSet(bedSet);
              yMax = getMax(yMax, bedSet.getYMax());
            }
          }
        }
      }
    }

    //Check if we have a upper level range set to compare  with
    yMax = getMax(yMax, mLimitMax);

    // Uses the larger of the series peak and the stored range end. For example, a peak of 12.3
    // with a range end of 10 gives 12.3, and a peak of 6 gives 10. This replaces the maximum that
    // setRange set.
    mChart.getAxisLeft().setAxisMaxValue(yMax);

    // The new data replaces all previous series, and invalidate redraws the chart.
    mChart.setData(lineData);
    mChart.invalidate();
  }

  /**
   * Returns the larger value; on a tie it returns the second argument.
   */
  private float getMax(float yMax, float yMax2) {
    if(yMax>yMax2)
      return yMax;
    else
      return yMax2;


  }

  @Override
  public void displayError(String message) {
  }
}
