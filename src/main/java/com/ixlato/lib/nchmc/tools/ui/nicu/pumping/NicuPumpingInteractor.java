/*
 * Fetches a child's latest pumping entries and turns each into display strings. getRecentItems
 * calls the journal API with the injected service, then maps every ChildJournalEntry through the
 * pumping journal's parser into a NicuPumpingViewData. It returns the mapped list as an
 * Observable. The journal and date formatter are per-instance state shared by every call.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.pumping;

import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

public class NicuPumpingInteractor implements JournalRecentContract.Interactor {

    private final Journal.NicuPumping journal = Journal.NicuPumping.INSTANCE;

    /**
     * Pattern yields an abbreviated month, a two-digit day, an unpadded 12-hour hour, minutes and
     * an AM/PM marker, using the default locale read when the interactor is built.
     */
    private static final String DATE_FORMAT = "MMM dd, h:mm a";

    private SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

    private final JournalApiService apiService;

    public NicuPumpingInteractor() {
        // Resolved from the Koin container at construction, so a JournalApiService definition must
        // already be registered.
        apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @Override
    public Observable<List<JournalRecentContract.IViewModel>> getRecentItems(String childId) {
        // Kotlin top-level function called in static form, with the service as its first argument,
        // plus the child id, this journal's type and the count 4.
        return JournalApiServiceKt.getMostRecentEntriesByType(apiService,
                childId, journal.getType(),
                4)
                .map(new Function<List<ChildJournalEntry>, List<JournalRecentContract.IViewModel>>() {
                    @Override
                    public List<JournalRecentContract.IViewModel> apply(List<ChildJournalEntry> entries) throws Exception {
                        List<JournalRecentContract.IViewModel> data = new ArrayList<>();
                        // Keeps the response order; an empty response yields an empty list.
                        for (int i = 0, size = entries.size(); i < size; i++) {
                            ChildJournalEntry entry = entries.get(i);
                            NicuPumpingData pumpData = journal.getData(entry);
                            // Amount joins value and unit with one space, so 30 and "ml" give "30
                            // ml". The date column is formatted from the entry's millisecond
                            // timestamp, and the time column is the parsed display time.
                            data.add(new NicuPumpingViewData(
                                    entry,
                                    pumpData.getDisplayTime(),
                                    pumpData.getAmount() + " " + pumpData.getAmountUnit(),
                                    dateFormatter.format(entry.getTimestampMillis()),
                                    pumpData.getPumpedSide()));
                        }
                        return data;
                    }
                })
                .toObservable();
    }

}
