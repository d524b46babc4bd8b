/*
 * Loads a child's growth journal entries and turns them into chart points whose x index is the
 * entry's gestational week, shifted so week 24 lands at 0. getData makes a blocking API call
 * inside an Observable map, so the work runs on whatever scheduler the subscriber picks.
 * getDueDate reads the stored due date the same way. The gestational week is 40 minus the whole
 * weeks between the entry date and the due date.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.growth;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.nicu.NicuDueDateManager;
import com.github.mikephil.charting.data.Entry;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

public class NicuGrowthChartInteractor implements NicuGrowthChartContract.Interactor {

    /**
     * Due date is taken as gestational week 40.
     */
    private static final int AVERAGE_GESTATION_PERIOD = 40; // 9 months average

    private final JournalApiService apiService;
    private final Journal.NicuGrowthChart journal = Journal.NicuGrowthChart.INSTANCE;
    private Context context;
    private int numberOfWeeksToPlot;
    private int maxWeekToPlot;

    public NicuGrowthChartInteractor(Context context, int numberOfEntries, int maxWeekToPlot) {
        this.context = context.getApplicationContext();
        // A label count of 25 gives a shift of 24, which maps week 24 to index 0 and week 48 to
        // index 24.
        this.numberOfWeeksToPlot = numberOfEntries - 1;
        this.maxWeekToPlot = maxWeekToPlot;
        this.apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @CheckReturnValue
    public Observable<NicuGrowthChartViewData> getData(@NonNull final String childId) {
        return Observable.just(context).map(new Function<Context, NicuGrowthChartViewData>() {
            @Override
            public NicuGrowthChartViewData apply(Context context) {

                List<NicuGrowthChartData> listData = new ArrayList<>();
                // blockingGet waits for the API inside map, so the caller must subscribe off the
                // main thread.
                List<ChildJournalEntry> entries = JournalApiServiceKt.getEntriesByType(apiService, childId, journal.getType()).blockingGet();

                int entrySize = entries.size();
                for (int i = 0; i < entrySize; i++) {
                    NicuGrowthChartData data = journal.getData(entries.get(i));
                    listData.add(data);
                }

                // With no entries, three empty lists are returned, so setData finds the chart
                // empty and shows the empty view.
                if (listData.isEmpty()) {
                    return new NicuGrowthChartViewData(new ArrayList<Entry>(), new ArrayList<Entry>(), new ArrayList<Entry>());
                }

                List<Entry> lengths = new ArrayList<>();
                List<Entry> circumferences = new ArrayList<>();
                List<Entry> weights = new ArrayList<>();

                // to track graph points already plotted
                List<Integer> weeks = new ArrayList<>();

                // convert Due Date to Gestation period
                ZonedDateTime dueDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(NicuGrowthChartData.parseTimeSecToMillis(
                        NicuDueDateManager.getDueDateInSeconds(context, childId))), ZoneId.systemDefault()).with(LocalTime.MAX);

                // Both dates are set to end of day, so only their calendar dates affect the day
                // count.
                for (int i = 0, l = listData.size(); i < l; i++) {
                    NicuGrowthChartData entry = listData.get(i);

                    // set the time to max, so the days truncated to whole week is easier to convert to gestation period
                    ZonedDateTime zonedEntryDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(entry.getGrowthDateMillis()), ZoneId.systemDefault())
                            .with(LocalTime.MAX);

                    // convert zonedEntryDate to gestation period
                    int gestationAge = AVERAGE_GESTATION_PERIOD - (int) ChronoUnit.DAYS.between(zonedEntryDate.toLocalDate(), dueDate.toLocalDate()) / 7;
                    // The cast applies before the integer division, which truncates toward zero.
                    // For example, 73 days before the due date gives 73 / 7 = 10, so week 40 - 10
                    // = 30, and 30 - 24 = index 6, which is the "30" label. Ten days after the due
                    // date gives -10 / 7 = -1, so week 41 and index 17.
                    gestationAge = gestationAge - numberOfWeeksToPlot;

                    if (gestationAge <= maxWeekToPlot) {
                        // A repeated x index drops the last point of each of the three lists
                        // before this entry's points are added, which keeps the three lists the
                        // same length.
                        if (weeks.contains(gestationAge)) {
                            lengths.remove(lengths.size() - 1);
                            circumferences.remove(circumferences.size() - 1);
                            weights.remove(weights.size() - 1);

                        } else {
                            weeks.add(gestationAge);
                            // Logs the unshifted gestational week.
                            Timber.d("entry plotted in week as: %d", numberOfWeeksToPlot + gestationAge);
                        }

                        // The Entry constructor takes the value first and the x index second.
                        lengths.add(new Entry(listData.get(i).getLengthGraph(), gestationAge));
                        circumferences.add(new Entry(listData.get(i).getCircumferenceGraph(), gestationAge));
                        weights.add(new Entry(listData.get(i).getWeightGraph(), gestationAge));

                    } else {
                        Timber.d("entry is past the maxWeekToPlot: %d at gestationAge: %d", maxWeekToPlot, gestationAge);
                    }
                }

                return new NicuGrowthChartViewData(lengths, circumferences, weights);
            }
        });
    }

    @CheckReturnValue
    public Observable<String> getDueDate(final @NonNull String childId){
        return Observable.just(context).map(new Function<Context, String>() {
            @Override
            public String apply(Context context) {
                // Returns the due date string exactly as stored, in seconds, with no conversion.
                return NicuDueDateManager.getDueDateInSeconds(context, childId);
            }
        });
    }
}
