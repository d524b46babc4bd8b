/*
 * Fetches a child's journal entries of the NICU notes type from the journal API. It turns each
 * entry into view data that carries the entry and its timestamp, formatted as MM/dd/yyyy in the
 * default locale. The API service comes from Koin, and the mapping runs inside the returned stream
 * when it is subscribed.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes;

import android.content.Context;

import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

public class NicuNotesInteractor implements NicuNotesContract.Interactor {

    /**
     * Two-digit month and day with a four-digit year, separated by slashes.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy";

    private Context context;
    private final JournalApiService apiService;
    private final Journal.NicuNotes journal = Journal.NicuNotes.INSTANCE;
    private SimpleDateFormat dateFormat;

    public NicuNotesInteractor(Context context) {
        this.context = context.getApplicationContext();
        this.dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        this.apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @Override
    public Observable<List<NicuNotesViewData>> getNotes(String childId) {
        return JournalApiServiceKt.getEntriesByType(apiService, childId, journal.getType())
                .map(new Function<List<ChildJournalEntry>, List<NicuNotesViewData>>() {
                    @Override
                    public List<NicuNotesViewData> apply(List<ChildJournalEntry> entries) throws Exception {
                        List<NicuNotesViewData> results = new ArrayList<>();
                        int size = entries.size();
                        for (int i = 0; i < size; i++) {
                            ChildJournalEntry entry = entries.get(i);
                            String date;
                            // SimpleDateFormat is not thread-safe, and this shared instance may be
                            // used by several subscriptions on background threads at once.
                            synchronized (dateFormat) {
                                date = dateFormat.format(entry.getTimestampMillis());
                            }
                            results.add(new NicuNotesViewData(
                                    date,
                                    entry));
                        }
                        return results;
                    }
                })
                .toObservable();
    }
}
