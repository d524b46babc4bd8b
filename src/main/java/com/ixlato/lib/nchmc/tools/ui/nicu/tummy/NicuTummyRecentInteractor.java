/*
 * Fetches a child's latest tummy-time entries and converts each into a duration string and a
 * formatted date. getRecentItems queries the API through the injected service, then maps every
 * entry through the tummy-time journal's parser into a NicuTummyViewData. It returns the result as
 * an Observable. The journal and formatter are per-instance state shared across calls.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.tummy;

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

public class NicuTummyRecentInteractor implements JournalRecentContract.Interactor {

    private final Journal.NicuTummyTime journal = Journal.NicuTummyTime.INSTANCE;

    /**
     * Abbreviated month, two-digit day, unpadded 12-hour hour, minutes and AM/PM, in the default
     * locale read at construction.
     */
    private static final String DATE_FORMAT = "MMM dd, h:mm a";

    private SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

    private final JournalApiService apiService;

    public NicuTummyRecentInteractor() {
        // Needs a JournalApiService registered in Koin before construction.
        apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @Override
    public Observable<List<JournalRecentContract.IViewModel>> getRecentItems(String childId) {
        // Kotlin top-level function called statically: the service, child id, tummy-time journal
        // type and count 4.
        return JournalApiServiceKt.getMostRecentEntriesByType(apiService,
                childId, journal.getType(),
                4)
                .map(new Function<List<ChildJournalEntry>, List<JournalRecentContract.IViewModel>>() {
                    @Override
                    public List<JournalRecentContract.IViewModel> apply(List<ChildJournalEntry> entries) throws Exception {
                        List<JournalRecentContract.IViewModel> data = new ArrayList<>();
                        for (int i = 0, size = entries.size(); i < size; i++) {
                            ChildJournalEntry entry = entries.get(i);
                            NicuTummyData tummyData = journal.getData(entry);
                            // Time joins duration and unit with one space, so 15 and "min" give
                            // "15 min". The date comes from the entry's millisecond timestamp, and
                            // response order is kept.
                            data.add(new NicuTummyViewData(
                                    entry,
                                    String.format("%s %s", tummyData.getTummyTime(), tummyData.getTimeUnit()),
                                    dateFormatter.format(entry.getTimestampMillis())));
                        }
                        return data;
                    }
                })
                .toObservable();
    }

}
