/*
 * Builds the growth chart status text from the child's most recent journal entry of the growth
 * chart type. The API result is turned into an Observable and mapped to a localized string. When
 * no entry exists the string is a fixed message; otherwise it is a "last entry" message that
 * carries the entry's date.
 */
package com.ixlato.nationwide.ui.child.view.views.growth;

import android.content.Context;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.nationwide.R;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChildGrowthInteractor implements ChildGrowthContract.Interactor{
    public static final String DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Created once for each interactor with the device's default locale, then reused for every
     * emitted entry.
     */
    private final SimpleDateFormat simpleDateFormat;
    private final Context context;
    private final JournalApiService apiService;

    public ChildGrowthInteractor(Context context, JournalApiService apiService) {
        simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        this.context = context;
        this.apiService = apiService;
    }

    @CheckReturnValue
    @Override
    public Observable<String> getStatus(final String childId) {
        // The entry type comes from the journal's growth chart definition, so only entries of that
        // type count as the most recent one.
        return JournalApiServiceKt.getMostRecentEntryByType(apiService, childId, Journal.ChildGrowthChart.INSTANCE.getType())
                .toObservable().map(new Function<DhOptional<ChildJournalEntry>, String>() {
                    @Override
                    public String apply(DhOptional<ChildJournalEntry> entry) {
                        ChildJournalEntry item = entry.getItem();
                        // An empty optional means the child has no growth chart entry yet; it
                        // yields a message, not an error.
                        if (item == null) {
                            return context.getString(R.string.child_view_item_growth_chart_no_entry);
                        } else {
                            return context.getString(R.string.nicu_journals_last_entry, simpleDateFormat.format(item.getTimestampMillis()));
                        }
                    }
                });
    }
}
