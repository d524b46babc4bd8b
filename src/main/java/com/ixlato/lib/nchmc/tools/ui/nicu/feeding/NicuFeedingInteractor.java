/*
 * Loads a child's most recent feeding entries from the journal API service obtained through Koin,
 * and turns each into a NicuFeedingViewData, keeping the order the service returns. The feeding
 * type goes top left, the display type bottom left, the formatted time top right and the display
 * amount bottom right, with the icon from the parsed data.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.feeding;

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

public class NicuFeedingInteractor implements JournalRecentContract.Interactor {
  /**
   * Abbreviated month, two-digit day, then hour without padding, minutes and AM/PM marker.
   */
  private static final String DATE_FORMAT = "MMM dd, h:mm a";

  private final Journal.NicuFeeding journal = Journal.NicuFeeding.INSTANCE;
  /**
   * Built once per interactor with the locale current at construction, so a later locale change
   * doesn't reach it.
   */
  private SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
  private final JournalApiService apiService = KoinJavaComponent.get(JournalApiService.class);

  @Override
  public Observable<List<JournalRecentContract.IViewModel>> getRecentItems(String childId) {
    // The 4 is the maximum number of entries asked for; toObservable turns the mapped result into
    // the Observable type the contract requires.
    return JournalApiServiceKt.getMostRecentEntriesByType(apiService, childId, journal.getType(), 4)
      .map(new Function<List<ChildJournalEntry>, List<JournalRecentContract.IViewModel>>() {
        @Override
        public List<JournalRecentContract.IViewModel> apply(List<ChildJournalEntry> entries) {
          List<JournalRecentContract.IViewModel> viewData = new ArrayList<>();
          for(int i = 0, n = entries.size(); i < n; i++) {
            ChildJournalEntry entry = entries.get(i);
            // Each entry's stored payload is read through the feeding journal to get its type,
            // amount and icon.
            NicuFeedingData data = journal.getData(entry);
            viewData.add(new NicuFeedingViewData(
              entry,
              data.getFeedingType(),
              data.getDisplayType(),
              dateFormatter.format(entry.getTimestampMillis()),
              data.getDisplayAmount(),
              data.getIconResId()
            ));
          }
          return viewData;
        }
      }).toObservable();
  }
}
