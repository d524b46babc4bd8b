/*
 * Runs the insulin calculation inside an embedded JavaScript engine through the singleton
 * DhDuktapeSingleton. loadJavascript loads the calculator script with its require statement.
 * preloadJavascript does the same early on an IO thread, only logging the outcome.
 * getCalculatedResult serializes the settings and entries to JSON, builds one call to
 * calc.calculate with the four text inputs quoted, and returns the string the engine evaluates to.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import android.content.Context;

import com.ixlato.lib.duktape.DhDuktapeSingleton;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class DiabetesCalculationUtils {

    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    private static final String FILE_NAME = "diabetes-calculator.js";
    private static final String REQUIRE = "var calc = require('calculate');";
    /**
     * The first two slots take raw JSON as object and array literals, and the last four sit inside
     * single quotes. For example, with time "08:30", type "Lunch", glucose "150" and carbs "45",
     * the call ends in '08:30', 'Lunch', '150', '45');.
     */
    private static final String CALCULATE =
            "calc.calculate(%s, %s, '%s', '%s', '%s', '%s');";

    /**
     * Captures the generic list type so Gson serializes each element as DiabetesEntryData.
     */
    private static final Type ENTRY_LIST_TYPE = new TypeToken<List<DiabetesEntryData>>() {
    }.getType();

    private static DhDuktapeSingleton loadJavascript(Context context) {
        return DhDuktapeSingleton.getInstance().loadJs(context, FILE_NAME, REQUIRE);
    }

    @CheckReturnValue
    public static Disposable preloadJavascript(Context context) {
        final Context appContext = context.getApplicationContext();
        // The emitted engine is discarded: the call only triggers loading, and a failure is
        // logged, not rethrown. A later getCalculatedResult calls loadJavascript again.
        return Observable.fromCallable(new Callable<DhDuktapeSingleton>() {
                    @Override
                    public DhDuktapeSingleton call() {
                        return loadJavascript(appContext);
                    }
                })
                .subscribeOn(IObservableSchedulerRx2Compat.getIo())
                .observeOn(IObservableSchedulerRx2Compat.getIo())
                .subscribe(new Consumer<DhDuktapeSingleton>() {
                    @Override
                    public void accept(DhDuktapeSingleton result) {
                        Timber.d("Pre-loaded the %s with the %s", FILE_NAME, REQUIRE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        Timber.e(error, "Error Pre-loading the %s with the %s", FILE_NAME, REQUIRE);
                    }
                });

    }

    /**
     * Returns the engine's evaluation result unchanged; the interactor parses it as a JSON
     * DiabetesEntryData.
     */
    public static String getCalculatedResult(Context context, DiabetesSettingsData settings,
            List<DiabetesEntryData> entries, String time, String type, String bloodGlucose,
            String carbs) {
        final String jsonSettings = GSON.toJson(settings, DiabetesSettingsData.class);
        final String jsonEntries = GSON.toJson(entries, ENTRY_LIST_TYPE);
        Timber.d("settings:\n%s\n" +
                "Entries:\n%s\n" +
                "time: %s " +
                "type: %s " +
                "bloodGlucose: %s " +
                "dietaryCarbs: %s", jsonSettings, jsonEntries, time, type, bloodGlucose, carbs);
        // The text inputs are escaped before formatting so a quote or line break in them cannot
        // end the single-quoted literal early. A null input stays null and String.format writes it
        // as the text null inside the quotes.
        final String command = String.format(
                CALCULATE, jsonSettings, jsonEntries, escapeJsString(time), escapeJsString(type),
                escapeJsString(bloodGlucose), escapeJsString(carbs));
        Timber.d(command);
        return loadJavascript(context).evaluate(command);
    }

    // escapes a value for use inside a single-quoted javascript string
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
