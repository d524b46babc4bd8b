/*
 * MVP contract for the diabetes graph. The Presenter methods return nothing, and results go back
 * through the View methods: data with a date range, the axis range, and the empty state. The
 * Interactor returns RxJava Observables marked @CheckReturnValue, so each result has to be
 * subscribed to before it is used. ViewModel holds nested lists of chart entries and a matching
 * array of x-axis labels.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.journal;

import androidx.annotation.StringDef;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData;
import com.github.mikephil.charting.data.Entry;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DiabetesJournalGraphContract {
  public interface View extends Mvp.View {
    /**
     * Receives the chart data together with the start and end date strings that go with it.
     */
    void setData(ViewModel viewModel, String startDate, String endDate) ;
    void setRange(float min, float max) ;
    void setEmptyState(boolean hasContent);
  }

  public interface Presenter extends Mvp.Presenter<View> {
    /**
     * Returns void. The presenter is expected to report results through View.setData.
     */
    void getData(String childId,
                 String endDate,
                 String meal) ;
    void getRange(String childId) ;
    void hasEntries(String childId);
  }

  public interface Interactor {
    @CheckReturnValue Observable<ViewModel> getData(String childId, String endDate,
                                                    String meal) ;
    @CheckReturnValue Observable<DhOptional<DiabetesSettingsData>> getSettings(String childId);
    @CheckReturnValue Observable<Boolean> hasEntries(String childId);
  }

  public static class ViewModel {
    /**
     * Stores the list and array references exactly as passed in.
     */
    public ViewModel(List<List<Entry>> data, String[] xAxisLabels) {
      this.data = data;
      this.xAxisLabels = xAxisLabels;
    }

    /**
     * Retention is SOURCE, so the check happens only at lint time. At runtime, any string passes
     * where a Meals value is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ Meals.ALL_MEALS, Meals.BREAKFAST, Meals.LUNCH, Meals.DINNER, Meals.BEDTIME })
    public @interface Meals {
      String ALL_MEALS = "All Meals";
      String BREAKFAST = "Breakfast";
      String LUNCH = "Lunch";
      String DINNER = "Dinner";
      String BEDTIME = "Bedtime";
    }

    /**
     * Like Meals, only lint checks these values. Nothing checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ Times.TODAY, Times.WEEK, Times.MONTH, Times.YEAR })
    public @interface Times {
      String TODAY = "Today";
      String WEEK = "Week";
      String MONTH = "Month";
      String YEAR = "Year";
    }

    private List<List<Entry>> data;
    public List<List<Entry>> getData() {
      return data;
    }

    private String[] xAxisLabels;
    /**
     * Returns the stored array itself, so any change a caller makes to it also changes this
     * ViewModel.
     */
    public String[] getxAxisLabels() {
      return xAxisLabels;
    }
  }
}
