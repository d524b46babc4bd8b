package com.ixlato.lib.nchmc.tools.ui.diabetes.settings;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

/**
 * Contract between the {@link View view} and {@link Presenter presenter} in the
 * diabetes tracking settings MVP flow.
 */
public class DiabetesSettingsContract {

    /**
     * Interactor between the {@link Presenter presenter} and the data layer.
     */
    public interface Interactor {
        /**
         * DhOptional lets the stream report missing settings without emitting null, which RxJava 2
         * Observables do not allow.
         */
        @CheckReturnValue
        Observable<DhOptional<DiabetesSettingsData>> getSettingsItems();

        /**
         * isDecision is passed through unchanged from the presenter call.
         */
        @CheckReturnValue
        Observable<Boolean> saveSettings(DiabetesSettingsData settings, boolean isDecision);
    }

    /**
     * View responsible for displaying data and receiving user input.
     */
    public interface View extends Mvp.View {

        /**
         * Load the setting into the form.
         * @param data the settings
         */
        void setSettings(DiabetesSettingsData data);

        void startSetup();

        void onSettingsSaved();
    }

    /**
     * Presenter responsible for fetching data from the interactor and interpreting any
     * user input from the view.
     */
    public interface Presenter extends Mvp.Presenter<View> {
        /**
         * Results come back through the View callbacks (setSettings, onSettingsSaved), not through
         * a return value.
         */
        void getSettingsItems();

        void saveSettings(DiabetesSettingsData data, boolean isDecision);
    }

}
