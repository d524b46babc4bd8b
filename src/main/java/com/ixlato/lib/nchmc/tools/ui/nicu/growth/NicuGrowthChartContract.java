/*
 * Defines the MVP contract for the growth chart. The presenter requests data for a child id and
 * pushes a built NicuGrowthChartViewData to the view, and the interactor supplies chart data and
 * the due date as Observables.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.growth;

import androidx.annotation.NonNull;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.HashMap;

public class NicuGrowthChartContract {

    public interface View extends Mvp.View {
        void setData(@NonNull NicuGrowthChartViewData data);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getData(@NonNull String childId);
        /**
         * Unlike the interactor's Observable, this returns a map at once, built from whatever due
         * date the presenter already holds.
         */
        HashMap<String, String> getDueDate(String childId);
    }

    public interface Interactor {
        @CheckReturnValue
        Observable<NicuGrowthChartViewData> getData(@NonNull String childId);

        @CheckReturnValue
        Observable<String> getDueDate(@NonNull String childId);
    }
}
