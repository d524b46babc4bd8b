/*
 * Loads a child's growth journal entries and turns them into chart-ready view models. getEntries
 * fetches the child's journals of the growth-chart type from JournalApiService and maps each one
 * through Journal.ChildGrowthChart.getData. The presenter hands that list back to getLbsIn,
 * getLbsMos or getInMos. Weight by height places each point at its whole-inch height on a fixed 0
 * to 80 inch axis, while the month graphs bucket points by calendar month since the birthday.
 * Weight and height strings that fail to parse count as 0.
 */
package com.ixlato.lib.nchmc.tools.ui.child.growth;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalsResponse;
import com.github.mikephil.charting.data.Entry;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.koin.java.KoinJavaComponent;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

public class ChildGrowthInteractor implements ChildGrowthContract.Interactor {

    /**
     * Minimum month span of the month graphs and the number of months that get labels; it is also
     * passed as the label count of every month view model.
     */
    public static final int DISPLAY_MONTH_COUNT = 15;
    /**
     * Last inch label of the weight-by-height axis; labels run 0 through this value, 81 in all.
     */
    public static final int MAX_INCHES = 80;
    private final Journal.ChildGrowthChart journal = Journal.ChildGrowthChart.INSTANCE;
    /**
     * Taken from Koin at construction, so a JournalApiService must be registered before an
     * interactor is built.
     */
    private final JournalApiService apiService;
    private String childId;
    private long childBirthday;

    public ChildGrowthInteractor(String childId, long childBirthday) {
        this.childId = childId;
        this.childBirthday = childBirthday;
        this.apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @Override
    @CheckReturnValue
    public Observable<List<ChildGrowthData>> getEntries() {
        // Mapping keeps the response order, with one ChildGrowthData per journal entry.
        return apiService.getJournalsByType(childId, journal.getType()).toObservable().map(new Function<ChildJournalsResponse, List<ChildJournalEntry>>() {
            @Override
            public List<ChildJournalEntry> apply(ChildJournalsResponse response) {
                return response.getEntries();
            }
        }).map(new Function<List<ChildJournalEntry>, List<ChildGrowthData>>() {
            @Override
            public List<ChildGrowthData> apply(List<ChildJournalEntry> childJournalEntries) {
                List<ChildGrowthData> data = new ArrayList<>();
                final int size = childJournalEntries.size();
                for (int i = 0; i < size; i++) {
                    final ChildJournalEntry childJournalEntry = childJournalEntries.get(i);
                    final ChildGrowthData growthData = journal.getData(childJournalEntry);
                    data.add(growthData);
                }
                return data;
            }
        });
    }

    /**
     * Any parse failure, including a null weight, is logged and yields 0, so a bad entry plots at
     * 0 instead of failing the whole graph.
     */
    private float getWeightInLbs(ChildGrowthData data) {
        float lbs = 0f;
        try {
            lbs = Float.parseFloat(data.getWeight());
        } catch (Exception e) {
            lbs = 0f;
            Timber.e(e, "Error getting weight in lbs");
        }
        return lbs;
    }

    /**
     * Same fallback as getWeightInLbs: an unparsable or null height gives 0 inches.
     */
    private float getHeightInInches(ChildGrowthData data) {
        float inches = 0f;
        try {
            inches = Float.parseFloat(data.getHeight());
        } catch (Exception e) {
            inches = 0f;
            Timber.e(e, "Error getting height in inches");
        }
        return inches;
    }

    @Override
    @CheckReturnValue
    public Observable<ChildGrowthContract.ViewModel> getLbsIn(List<ChildGrowthData> entries) {
        /*
        Pounds vs inch graph
         */
        return getLbsInEntries(entries);
    }

    @CheckReturnValue
    private Observable<ChildGrowthContract.ViewModel> getLbsInEntries(final List<ChildGrowthData> entries) {
        return Observable.just(entries).map(new Function<List<ChildGrowthData>, ChildGrowthContract.ViewModel>() {
            @Override
            public ChildGrowthContract.ViewModel apply(List<ChildGrowthData> growthData) {
                final List<Entry> inEntries = new ArrayList<>();
                final List<String> xAxisValues = new ArrayList<>();
                final int size = growthData.size();
                for (int i = 0; i < size; i++) {
                    ChildGrowthData data = growthData.get(i);
                    // The height is truncated to a whole-inch index, so 42.7 in lands at label 42
                    // and a failed parse lands at 0.
                    int xIndex = (int) getHeightInInches(data);
                    inEntries.add(new Entry(getWeightInLbs(data), xIndex));
                }

                /*
                Generate the X axis values.
                 */
                for (int i = 0; i <= MAX_INCHES; i++) {
                    xAxisValues.add(String.valueOf(i));
                }
                // The label count passed last is 81 here, one per inch from 0 to 80.
                return new ChildGrowthContract.ViewModel(inEntries, xAxisValues, ChildGrowthContract.Type.LBS_IN, getMaxYValue(inEntries), xAxisValues.size());
            }
        });
    }

    @Override
    public Observable<ChildGrowthContract.ViewModel> getLbsMos(List<ChildGrowthData> entries) {
        /*
        Pounds vs months graph
         */
        return getMosEntries(entries, ChildGrowthContract.Type.LBS_MOS);
    }

    @Override
    public Observable<ChildGrowthContract.ViewModel> getInMos(List<ChildGrowthData> entries) {
        /*
        Inches vs months graph
         */
        return getMosEntries(entries, ChildGrowthContract.Type.IN_MOS);
    }

    /**
     * Places the last entry recorded in each calendar month at its month index since the birthday,
     * plotting height or weight depending on type.
     */
    @CheckReturnValue
    public Observable<ChildGrowthContract.ViewModel> getMosEntries(final List<ChildGrowthData> entries, final int type) {
        return Observable.just(entries).map(new Function<List<ChildGrowthData>, ChildGrowthContract.ViewModel>() {
            @Override
            public ChildGrowthContract.ViewModel apply(List<ChildGrowthData> growthData) {
                List<Entry> mosEntries = new ArrayList<>();
                List<String> xAxisValues = new ArrayList<>();
                if (growthData.isEmpty()) {
                    // no entries yet, so there is no last entry to measure the months to
                    return new ChildGrowthContract.ViewModel(mosEntries, xAxisValues, type, getMaxYValue(mosEntries), DISPLAY_MONTH_COUNT);
                }
                // The plotted range ends at the date of the last entry in the list.
                final ChildGrowthData data = growthData.get(growthData.size() - 1);

                // Both dates are taken in the device time zone, as are the month windows below.
                LocalDate startTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(childBirthday), ZoneId.systemDefault()).toLocalDate();
                LocalDate endTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(data.getGrowthDateMillis()), ZoneId.systemDefault()).toLocalDate();

                // Whole months between birthday and last entry: someone born on Jan 10 and last
                // measured on Jun 5 gives 4, because Jun 10 has not been reached.
                int xx = (int) ChronoUnit.MONTHS.between(startTime, endTime);
                int xStart = 0;
                // Short ranges are padded to DISPLAY_MONTH_COUNT months; longer ones start at a negative
                // index so only the last DISPLAY_MONTH_COUNT months get labels.
                if (xx < DISPLAY_MONTH_COUNT) {
                    // With xx 4, value is 11 and the end moves from Jun 5 to May 5 of the next
                    // year; the loop then runs from Jan 10 through Apr 10, 16 months, labelled 0
                    // to 15.
                    int value = DISPLAY_MONTH_COUNT - xx;
                    endTime = endTime.plusMonths(value).atStartOfDay().toLocalDate();
                    Timber.d("re-cal endTime: %s", endTime);
                } else {
                    // With xx 20, xStart is -5: the first five months get negative indexes and no
                    // labels, and the labels start at 5.
                    xStart = DISPLAY_MONTH_COUNT - xx;
                }

                if (!growthData.isEmpty()) {
                    // The X index of the first month; it is negative when the range was trimmed,
                    // and labels are shifted by -xStart.
                    int monthsCount = xStart;
                    while (startTime.isBefore(endTime)) {
                        LocalDate date = startTime.withDayOfMonth(1);
                        // Epoch milliseconds of the first instant of startTime's calendar month.
                        long monthStart = date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;

                        date = startTime.withDayOfMonth(startTime.lengthOfMonth());
                        // The first instant of the next month minus 1 ms, so the window covers the
                        // whole calendar month.
                        long monthEnd = date.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000 - 1;
                        // Scanning from the end picks the last list entry inside this month, and
                        // the break keeps at most one point per month.
                        for (int i = growthData.size() - 1; i >= 0; i--) {
                            ChildGrowthData entry = growthData.get(i);
                            if (DhUtils.isBetweenOrEquals(monthStart, monthEnd, entry.getGrowthDateMillis())) {
                                if (type == ChildGrowthContract.Type.IN_MOS) {
                                    mosEntries.add(new Entry(getHeightInInches(entry), monthsCount));
                                } else if (type == ChildGrowthContract.Type.LBS_MOS) {
                                    mosEntries.add(new Entry(getWeightInLbs(entry), monthsCount));
                                } else {
                                    throw new IllegalArgumentException("Error ChildGrowthContract.Type: " + type + " is not supported");
                                }
                                break;
                            }
                        }
                        // Only non-negative indexes get a label, which keeps the label list
                        // aligned with X index 0.
                        if (monthsCount >= 0) {
                            xAxisValues.add(String.valueOf(monthsCount - xStart));
                        }
                        // Moving forward a month keeps the birthday's day of month, and the window
                        // is rebuilt from that day's calendar month.
                        startTime = startTime.plusMonths(1);
                        monthsCount++;
                    }
                }

                // Points were added in ascending month order; this reverses them before they go
                // into the view model.
                Collections.reverse(mosEntries);
                return new ChildGrowthContract.ViewModel(mosEntries, xAxisValues, type, getMaxYValue(mosEntries), DISPLAY_MONTH_COUNT);
            }
        });
    }

    /**
     * Starts from 0, so an empty list, or only non-positive values, gives 0, and the fragment then
     * keeps its default pound axis top.
     */
    private float getMaxYValue(List<Entry> entries) {
        int size = entries.size();
        float max = 0;
        for (int i = 0; i < size; i++) {
            float value = entries.get(i).getVal();
            if (max <= value) {
                max = value;
            }
        }
        return max;
    }
}
