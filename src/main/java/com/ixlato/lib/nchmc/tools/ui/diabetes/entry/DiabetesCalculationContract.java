/*
 * Declares the three roles of the MVP-style insulin recommendation calculation: a view that shows
 * a result, a presenter that starts the calculation, and an interactor that produces the result as
 * an Observable. All inputs travel as raw strings taken from form answers.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class DiabetesCalculationContract {
    public interface View extends Mvp.View {
        void setRecommendedInsulin(DiabetesEntryData recommendedInsulin);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        /**
         * Parameters arrive as the form's text answers, where type is the meal type; the presenter
         * reports the outcome back through View.setRecommendedInsulin or the base view's error
         * methods.
         */
        void getRecommendedInsulin(String bloodGlucose, String dietaryCarbs, String readingTime, String type,
                                   String childId);
    }

    public interface Interactor {
        @CheckReturnValue
        Observable<DiabetesEntryData> getRecommendedInsulin(String bloodGlucose, String dietaryCarbs,
                                                            String readingTime, String type, String childId);
    }
}
