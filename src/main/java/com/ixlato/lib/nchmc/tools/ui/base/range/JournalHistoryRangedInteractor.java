/*
 * Loads one child's journal entries between two timestamps from JournalApiService and turns them
 * into ViewModels with formatted dates. The constructor picks a date pattern based on the journal
 * type and resolves the API service from Koin. getItems makes the API call and maps every entry,
 * in the order returned, to a row with its id, type and formatted timestamp.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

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

public class JournalHistoryRangedInteractor implements JournalHistoryRangedContract.Interactor {
    /**
     * Weekday name followed by month/day/year, with no time of day.
     */
    public final static String DATE_HEADACHE_LOG = "EEEE, MM/dd/yyyy";
    /**
     * Same date as above, followed by a 12-hour time and an AM/PM marker.
     */
    public final static String DATE_TIME = "EEEE, MM/dd/yyyy hh:mm a";

    private final JournalApiService apiService;
    /**
     * The same formatter serves every getItems call made on this instance.
     */
    private SimpleDateFormat dateFormatter;
    private long startTime;
    private long endTime;
    private Journal journal;

    public JournalHistoryRangedInteractor(long startTime, long endTime, Journal journal) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.journal = journal;

        String dateFormat;

        // Headache log entries show only the date; every other journal type also shows the time.
        if (journal instanceof Journal.HeadacheLog) {
            dateFormat = DATE_HEADACHE_LOG;
        } else {
            dateFormat = DATE_TIME;
        }

        // Uses the device's default locale, so weekday names and the AM/PM marker follow the
        // user's language.
        dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());

        this.apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @Override
    public Observable<List<JournalHistoryRangedContract.ViewModel>> getItems(String childId) {
        // The range and journal type come from the constructor; only the child id varies between
        // calls.
        return JournalApiServiceKt.getTimeIntervalEntriesDescTime(apiService,
                childId, journal.getType(), startTime, endTime)
                .map(new Function<List<ChildJournalEntry>, List<JournalHistoryRangedContract.ViewModel>>() {
                    @Override
                    public List<JournalHistoryRangedContract.ViewModel> apply(List<ChildJournalEntry> entries)
                            throws Exception {

                        List<JournalHistoryRangedContract.ViewModel> viewModels = new ArrayList<>();
                        int size = entries.size();

                        for (int i = 0; i < size; i++) {
                            ChildJournalEntry entry = entries.get(i);

                            // Each row keeps the entry's own type string, and rows built this way
                            // are always enabled.
                            viewModels.add(new JournalHistoryRangedContract.ViewModel(entry.getId(), entry.getType(),
                                    dateFormatter.format(entry.getTimestampMillis())));
                        }

                        return viewModels;
                    }
                }).toObservable();
    }
}
