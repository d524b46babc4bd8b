/*
 * Produces an insulin recommendation for one child from that child's stored diabetes journal
 * entries and latest settings entry. A single reactive chain fetches the entries, converts them to
 * DiabetesEntryData and fills in missing reading times. It then blocks for the most recent
 * settings entry and passes everything to DiabetesCalculationUtils. The script's JSON result is
 * parsed back into a DiabetesEntryData. Nothing here picks threads; the caller's subscription
 * decides where each stage runs.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import android.content.Context;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class DiabetesCalculationInteractor implements DiabetesCalculationContract.Interactor {
    private final Context context;
    private final Journal.DiabetesSettings settings;
    private final Journal.DiabetesJournal journal;

    private final JournalApiService apiService;

    /**
     * Stores the application context, so this interactor does not hold on to an activity passed in
     * by the view.
     */
    public DiabetesCalculationInteractor(Context context) {
        this.context = context.getApplicationContext();
        settings = Journal.DiabetesSettings.INSTANCE;
        journal = Journal.DiabetesJournal.INSTANCE;
        apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @Override
    @CheckReturnValue
    public Observable<DiabetesEntryData> getRecommendedInsulin(String bloodGlucose, String dietaryCarbs,
            String readingTime, String type, String childId) {

        // The first stage emits every journal entry of the diabetes journal type for this child.
        // Each later map runs on the same thread as that emission, and any exception becomes an
        // onError for the presenter.
        return JournalApiServiceKt.getEntriesByType(apiService, childId, journal.getType())
                .map(new Function<List<ChildJournalEntry>, List<DiabetesEntryData>>() {
                    @Override
                    public List<DiabetesEntryData> apply(List<ChildJournalEntry> entries) {
                        List<DiabetesEntryData> diabetesEntries = new ArrayList<>();
                        for (int i = 0, listSize = entries.size(); i < listSize; i++) {
                            ChildJournalEntry journalEntry = entries.get(i);
                            // Entries are converted through the journal's own mapping, so the
                            // calculator sees the same fields the journal stores.
                            DiabetesEntryData entryData = journal.getData(journalEntry);
                            // Entries without a reading time fall back to the entry's timestamp in
                            // milliseconds, written as a decimal string, so every entry passed to
                            // the script carries a time value.
                            if (DhUtils.isEmpty(entryData.getReadingTime())) {
                                entryData.setReadingTime(String.valueOf(journalEntry.getTimestampMillis()));
                            }
                            diabetesEntries.add(entryData);
                        }
                        return diabetesEntries;
                    }
                })
                .map(new Function<List<DiabetesEntryData>, String>() {
                    @Override
                    public String apply(List<DiabetesEntryData> entries) {
                        // Blocks the thread running this stage until the most recent settings
                        // entry is returned. That is why this lookup sits inside map and is not
                        // chained as a separate stream.
                        DhOptional<ChildJournalEntry> optional =
                                JournalApiServiceKt.getMostRecentEntryByType(apiService, childId, settings.getType())
                                        .blockingGet();
                        final DiabetesSettingsData settingsData = settings.getData(optional.getItem());
                        // Hands the converted entries and the form inputs to the script
                        // evaluation, which returns the calculator's answer as a JSON string.
                        return DiabetesCalculationUtils.getCalculatedResult(context, settingsData, entries, readingTime,
                                type, bloodGlucose, dietaryCarbs);
                    }
                })
                .map(new Function<String, DiabetesEntryData>() {
                    @Override
                    public DiabetesEntryData apply(String value) {
                        Timber.d("result: %s", value);
                        // Parses the script output with the journal's shared Gson instance.
                        // Malformed JSON throws here, and the presenter receives it as an error.
                        return Journal.GSON.fromJson(value, DiabetesEntryData.class);
                    }
                })
                .toObservable();
    }
}
