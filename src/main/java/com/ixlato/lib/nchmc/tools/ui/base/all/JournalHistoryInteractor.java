/*
 * Builds the history list for one journal type and one child from entries fetched through
 * JournalApiService. Nothing runs until the Observable is subscribed. At that point the entries
 * are fetched with a blocking call and grouped into Monday-to-Sunday weeks in the device time
 * zone. Each week that has entries becomes one view model, newest week first, behind a leading
 * item for the whole history.
 */
package com.ixlato.lib.nchmc.tools.ui.base.all;

import android.content.Context;

import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class JournalHistoryInteractor implements JournalHistoryContract.Interactor {

  private static final String DATE_FORMAT = "MM/dd/yy";

  private final JournalApiService apiService;

  private Context context;
  private Journal journal;
  private SimpleDateFormat dateFormatter;

  public JournalHistoryInteractor(Context context, Journal journal) {
    this.journal = journal;
    // Only the application context is kept; it is used later to read the entire-history label.
    this.context = context.getApplicationContext();
    this.dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

    this.apiService = KoinJavaComponent.get(JournalApiService.class);
  }

  @Override public Observable<List<JournalHistoryContract.ViewModel>> getItems(final String childId) {
    // just(context) defers the work into map, so the blocking fetch runs on the thread chosen by
    // the subscriber's scheduler, not the caller's thread.
    return Observable.just(context)
      .map(new Function<Context, List<JournalHistoryContract.ViewModel>>() {
        @Override public List<JournalHistoryContract.ViewModel> apply(Context context) {
          List<JournalHistoryContract.ViewModel> models = new ArrayList<>();
          List<ChildJournalEntry> entries =
            JournalApiServiceKt.getEntriesByType(apiService, childId, journal.getType()).blockingGet();

          // No entries gives an empty list, without the entire-history item.
          if (entries.isEmpty()) return models;

          ChildJournalEntry lastEntry = entries.get(entries.size() - 1);
          ChildJournalEntry firstEntry = entries.get(0);

          // The first list element sets the start, moved to midnight and then to the Monday of its
          // week. The last element sets the end, at the last instant of its week's Sunday.
          ZonedDateTime start = Instant.ofEpochMilli(firstEntry.getTimestampMillis()).atZone(ZoneId.systemDefault())
            .with(LocalTime.MIN)
            .with(DayOfWeek.MONDAY);

          ZonedDateTime end = Instant.ofEpochMilli(lastEntry.getTimestampMillis()).atZone(ZoneId.systemDefault())
            .with(LocalTime.MAX)
            .with(DayOfWeek.SUNDAY);

          // One item per Monday-to-Sunday week that has entries
          ZonedDateTime temp = start;
          // Example: a first entry on a Wednesday and a last entry on the following Tuesday give a
          // start on the first Monday and an end on the second Sunday, so the loop runs twice. Any
          // week whose range holds no entries is skipped.
          while (temp.isBefore(end)) {
            long weekStart = temp.with(DayOfWeek.MONDAY).with(LocalTime.MIN).toEpochSecond() * 1000;
            long weekEnd = temp.with(DayOfWeek.SUNDAY).with(LocalTime.MAX).toEpochSecond() * 1000;
            List<ChildJournalEntry> result = JournalApiServiceKt.filterByRange(entries, weekStart, weekEnd);

            if (!result.isEmpty()) {
              models.add(new JournalHistoryContract.ViewModel(journal.getType(), weekStart,
                weekEnd, String.format("%s - %s", dateFormatter.format(weekStart), dateFormatter.format(weekEnd)), result.size()));
            }
            temp = temp.plusWeeks(1);
          }

          // The entire-history count is the sum of the weekly counts.
          int totalNumberOfItems = 0;
          for (int i = 0, m = models.size(); i < m; i++) {
            totalNumberOfItems += models.get(i).getEntryCount();
          }
          // Weeks were built oldest first, so reversing puts the latest week at the top, just
          // below the leading item added next.
          Collections.reverse(models);

          // Leading item covering the entire history
          models.add(0, new JournalHistoryContract.ViewModel(journal.getType(), firstEntry.getTimestampMillis(),
            lastEntry.getTimestampMillis(), context.getString(R.string.nch_tools_nicu_journal_history_entire), totalNumberOfItems));
          return models;
        }
      });
  }
}
