/*
 * Defines the child growth graph: the presenter fetches growth entries through the interactor and
 * turns them into one of three chart series chosen by Type. The view then receives a ViewModel
 * holding the chart points, the x-axis labels and the axis maxima, and is told which type is
 * selected. The interactor's conversion methods carry CheckReturnValue, so their returned
 * observables must not be ignored.
 */
package com.ixlato.lib.nchmc.tools.ui.child.growth;

import androidx.annotation.IntDef;

import com.ixlato.lib.mvp2.Mvp;
import com.github.mikephil.charting.data.Entry;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class ChildGrowthContract
{
    public interface Interactor
    {
        Observable<List<ChildGrowthData>> getEntries();

        @CheckReturnValue
        Observable<ViewModel> getLbsIn(List<ChildGrowthData> list);

        @CheckReturnValue
        Observable<ViewModel> getInMos(List<ChildGrowthData> list);

      @CheckReturnValue
        Observable<ViewModel> getLbsMos(List<ChildGrowthData> list);

    }

    public interface Presenter extends Mvp.Presenter<View>
    {
        void getEntries(@Type int type);

        void getLbsIn();

        void getInMos();

      void getLbsMos();
      int getType();
    }

    public interface View extends Mvp.View
    {
        void setGraphData(ViewModel data);
        void setSelectedType(@Type int type);
    }

    /**
     * The constants are listed in a different order from their values: LBS_MOS is 1 and IN_MOS is
     * 2. Code that switches on them should use the names, not the list order.
     */
    @IntDef({Type.LBS_IN, Type.IN_MOS, Type.LBS_MOS})
    public @interface Type {
        int LBS_IN = 0;
        int LBS_MOS = 1;
        int IN_MOS = 2;
    }

    /**
     * Holds one chart series for a single Type: entries are MPAndroidChart points, and xAxisValues
     * are the x-axis labels. Note that the constructor takes xAxisValues before type, while yMax
     * and xMax are stored exactly as passed.
     */
    public static class ViewModel
    {
        private List<Entry> entries;
        private int type;
        private List<String> xAxisValues;
        float yMax;
        int xMax;
        public ViewModel(List<Entry> entries, List<String> xAxisValues, int type, float yMax,
          int xMax) {
            this.entries = entries;
            this.type = type;
            this.xAxisValues = xAxisValues;
            this.yMax = yMax;
            this.xMax = xMax;
        }

        public List<String> getXAxisValues() {
            return xAxisValues;
        }

        public List<Entry> getEntries() {
            return entries;
        }

        public int getType() {
            return type;
        }

        public int getxMax() {
            return xMax;
        }

      public float getyMax() {
        return yMax;
      }
    }
}
