/*
 * Builds blood-glucose chart data for one child's diabetes journal over a Today, Week, Month or
 * Year window, reports whether there is anything to chart, and loads the saved target range.
 * getData and hasEntries each compute a millisecond window that ends late on today. Both fetch
 * readings through getTimedData, which converts API entries to DiabetesEntryData in ascending time
 * order, and then reshape or scan them inside an RxJava map. getData turns each reading into a
 * chart Entry whose x index is a ten-minute slot for Today and a day offset otherwise. It splits
 * the points into breakfast, lunch, dinner and bedtime lists and pairs the chosen lists with axis
 * labels in a ViewModel. The journal and settings singletons supply the entry types queried and
 * the converters from API entries.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.journal;

import android.content.Context;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesEntryData;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData;
import com.github.mikephil.charting.data.Entry;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

public class DiabetesJournalGraphInteractor implements DiabetesJournalGraphContract.Interactor {

    /**
     * Journal singleton: its type selects glucose entries in API queries, and its getData converts
     * each API entry.
     */
    private final Journal.DiabetesJournal journal = Journal.DiabetesJournal.INSTANCE;
    private final Context context;
    private final JournalApiService apiService;
    /**
     * Settings singleton: its type picks the settings entry fetched in getSettings, and its
     * getData converts that entry.
     */
    private final Journal.DiabetesSettings settings = Journal.DiabetesSettings.INSTANCE;
    /**
     * Window lengths in days; TODAY is 0 because the day window subtracts no days.
     */
    private static final int TODAY = 0;
    private static final int WEEK = 7;
    private static final int MONTH = 30;
    private static final int YEAR = 365;
    /**
     * Ten-minute slots in a day, 24 × 6 = 144, which is the x width and label count of the Today
     * chart.
     */
    private static final int ENTRY_SIZE = 144;

    public DiabetesJournalGraphInteractor(Context context) {
        // Holds the application context rather than the passed one, so no shorter-lived context
        // such as an activity is kept; it is used for the am and pm label strings.
        this.context = context.getApplicationContext();
        // The API service comes from Koin, so a JournalApiService definition must be registered
        // before this constructor runs.
        apiService = KoinJavaComponent.get(JournalApiService.class);
    }

    @Override
    @CheckReturnValue
    public Observable<DiabetesJournalGraphContract.ViewModel> getData(String childId,
                                                                      String range,
                                                                      String meal) {
        // Now is read once and reused for the window bounds and every label built later in the
        // map, so they all agree on which day is today even if the map runs after midnight.
        ZonedDateTime currentDate = ZonedDateTime.now();
        int days = TODAY;

        // A range string other than Today, Week or Month falls through to the final branch and
        // queries the year window.
        if (isToday(range)) {
            days = TODAY;
        } else if (isWeek(range)) {
            // Six days back plus today gives seven calendar dates, matching the seven week labels.
            days = WEEK - 1;
        } else if (isMonth(range)) {
            // Like the week, MONTH - 1 days back gives MONTH calendar dates, one per month label.
            days = MONTH - 1;
        } else {
            // Likewise YEAR - 1 days back gives YEAR calendar dates, one per year label.
            days = YEAR - 1;
        }

        // Midnight at the start of the first day of the window, in epoch milliseconds; for Week
        // this is midnight six days before today.
        final long start = ZonedDateTime
                .of(currentDate.toLocalDateTime(), ZoneId.systemDefault())
                .minusDays(days)
                .with(LocalTime.MIN)
                .toEpochSecond() * 1000;

        // LocalTime.MAX is one nanosecond before midnight, but toEpochSecond drops the fraction,
        // so end is 23:59:59.000 of today in milliseconds.
        final long end = ZonedDateTime
                .of(currentDate.toLocalDateTime(), ZoneId.systemDefault())
                .with(LocalTime.MAX)
                .toEpochSecond() * 1000;

        // The map captures these same start and end values and re-checks each reading with
        // isBetweenOrEquals, so a reading outside the window gets no x index.
        return getTimedData(start, end, childId, journal.getType())
                .map(new Function<List<DiabetesEntryData>, DiabetesJournalGraphContract.ViewModel>() {
                    @Override
                    public DiabetesJournalGraphContract.ViewModel apply(List<DiabetesEntryData> entries) {
                        // One list per selected meal, in the order the chart draws them.
                        List<List<Entry>> dataSets = new ArrayList<>();
                        if (isToday(range)) {
                            // One label per ten-minute slot, blank except on every twelfth slot,
                            // which is every two hours.
                            String[] labels = new String[ENTRY_SIZE];
                            for (int i = 0; i < ENTRY_SIZE; i++) {
                                if (i % 12 == 0) {
                                    // Slot i starts at minute i × 10 of the day, so i / 6 is its
                                    // hour; slot 84 gives hour 14.
                                    int hour = i / 6;

                                    if (hour < 12) {
                                        labels[i] = context.getString(R.string.nch_tools_diabetes_journal_graph_am);
                                    } else {
                                        // Converts to a twelve-hour clock: hour 14 becomes 2 and
                                        // takes the pm string.
                                        hour = hour - 12;
                                        labels[i] = context.getString(R.string.nch_tools_diabetes_journal_graph_pm);
                                    }

                                    // Hour 0 (slot 0) and hour 12 (slot 72, reduced to 0 just
                                    // above) both display as 12.
                                    if (hour == 0) {
                                        hour = 12;
                                    }

                                    // The number goes before the am or pm string, so slot 84 is
                                    // labelled 2 followed by the pm string.
                                    labels[i] = hour + labels[i];

                                } else {
                                    labels[i] = "";
                                }
                            }

                            List<Entry> breakfastEntries = new ArrayList<>();
                            List<Entry> lunchEntries = new ArrayList<>();
                            List<Entry> dinnerEntries = new ArrayList<>();
                            List<Entry> bedtimeEntries = new ArrayList<>();
                            // Entries arrive in the ascending time order kept by getTimedData, so
                            // within one day each meal list also runs left to right by slot.
                            for (int i = 0, size = entries.size(); i < size; i++) {
                                DiabetesEntryData item = entries.get(i);
                                long time = item.getReadingTimeMillis();
                                if (DhUtils.isBetweenOrEquals(start, end, time)) {

                                    // parseFloat throws on a missing or non-numeric glucose value,
                                    // which ends the stream with an error instead of skipping that
                                    // reading.
                                    float value = Float.parseFloat(item.getBloodGlucose());
                                    // Readings go to their ten-minute slot, so 14:05 plots at
                                    // slot 84 and 14:50 at slot 89.
                                    int xPosition = item.getReadingDateTime().getHour() * 6
                                            + item.getReadingDateTime().getMinute() / 10;
                                    // The glucose value is the y value and the slot is the x index
                                    // of the chart point.
                                    Entry entry = new Entry(value, xPosition);

                                    // A reading whose meal type matches none of the four names
                                    // goes into no list.
                                    if (isBreakfast(item.getMealType())) {
                                        breakfastEntries.add(entry);
                                    } else if (isLunch(item.getMealType())) {
                                        lunchEntries.add(entry);
                                    } else if (isDinner(item.getMealType())) {
                                        dinnerEntries.add(entry);
                                    } else if (isBedtime((item.getMealType()))) {
                                        bedtimeEntries.add(entry);
                                    }
                                }
                            }

                            // The meal filter keeps one list, or all four in breakfast, lunch,
                            // dinner, bedtime order for All Meals; any other filter leaves
                            // dataSets empty.
                            if (isBreakfast(meal)) {
                                dataSets.add(breakfastEntries);
                            }
                            else if (isLunch(meal)) {
                                dataSets.add(lunchEntries);
                            }
                            else if (isDinner(meal)) {
                                dataSets.add(dinnerEntries);
                            }
                            else if (isBedtime(meal)) {
                                dataSets.add(bedtimeEntries);
                            }
                            else if (isAllMeals(meal)) {
                                dataSets.add(breakfastEntries);
                                dataSets.add(lunchEntries);
                                dataSets.add(dinnerEntries);
                                dataSets.add(bedtimeEntries);
                            }

                            return new DiabetesJournalGraphContract.ViewModel(dataSets, labels);

                        } else if (isWeek(range)) {
                            // Seven date labels, oldest first: i = 0 writes today into index 6,
                            // and i = 6 writes today minus six days into index 0.
                            String[] labels = new String[WEEK];
                            ZonedDateTime today = ZonedDateTime
                                    .of(currentDate.toLocalDateTime(), ZoneId.systemDefault());
                            DateTimeFormatter
                                    formatter
                                    = DateTimeFormatter.ofPattern("MM/dd");

                            for (int i = 0; i < WEEK; i++) {
                                labels[WEEK - i - 1] = today.minusDays(i).format(formatter);
                            }

                            List<Entry> breakfastEntries = new ArrayList<>();
                            List<Entry> lunchEntries = new ArrayList<>();
                            List<Entry> dinnerEntries = new ArrayList<>();
                            List<Entry> bedtimeEntries = new ArrayList<>();
                            for (int i = 0, size = entries.size(); i < size; i++) {
                                DiabetesEntryData item = entries.get(i);
                                long time = item.getReadingTimeMillis();
                                if (DhUtils.isBetweenOrEquals(start, end, time)) {

                                    // Rebuilt from start for each reading; this is midnight of the
                                    // first week day, whose date is x index 0.
                                    ZonedDateTime beginningDate = ZonedDateTime
                                            .ofInstant(Instant.ofEpochMilli(start), ZoneId.systemDefault());
                                    float value = Float.parseFloat(item.getBloodGlucose());
                                    // Calendar days from that date to the reading's date give 0 to
                                    // 6, matching the label indexes; a reading from today lands at
                                    // 6.
                                    long xPosition = ChronoUnit.DAYS.between(beginningDate.toLocalDate(),
                                            item.getReadingDateTime().toLocalDate());
                                    Entry entry = new Entry(value, (int) xPosition);

                                    if (isBreakfast(item.getMealType())) {
                                        breakfastEntries.add(entry);
                                    } else if (isLunch(item.getMealType())) {
                                        lunchEntries.add(entry);
                                    } else if (isDinner(item.getMealType())) {
                                        dinnerEntries.add(entry);
                                    } else if (isBedtime(item.getMealType())) {
                                        bedtimeEntries.add(entry);
                                    }
                                }
                            }

                            if (isBreakfast(meal)) {
                                dataSets.add(breakfastEntries);
                            }
                            else if (isLunch(meal)) {
                                dataSets.add(lunchEntries);
                            }
                            else if (isDinner(meal)) {
                                dataSets.add(dinnerEntries);
                            }
                            else if (isBedtime(meal)) {
                                dataSets.add(bedtimeEntries);
                            }
                            else if (isAllMeals(meal)) {
                                dataSets.add(breakfastEntries);
                                dataSets.add(lunchEntries);
                                dataSets.add(dinnerEntries);
                                dataSets.add(bedtimeEntries);
                            }

                            return new DiabetesJournalGraphContract.ViewModel(dataSets, labels);

                        } else if (isMonth(range)) {
                            // Same first date as start. x positions run from 0 for that date up to
                            // 29 for today, the last label.
                            ZonedDateTime beginningDate = ZonedDateTime.from(currentDate)
                                    .with(LocalTime.MIN)
                                    .minusDays(MONTH - 1);

                            // Thirty label slots, with a date only where the day counter is a
                            // multiple of seven.
                            String[] labels = new String[MONTH];
                            ZonedDateTime today = ZonedDateTime.from(currentDate);
                            DateTimeFormatter
                                    formatter
                                    = DateTimeFormatter.ofPattern("MM/dd");
                            int day = 0;

                            // day runs 1 to 30. Days 7, 14, 21 and 28 label indexes 6, 13, 20 and
                            // 27 with today minus 23, 16, 9 and 2 days, which are the same dates
                            // those x indexes stand for. Today's index 29 stays blank.
                            while (day < MONTH) {
                                ++day;
                                if(day % WEEK == 0) {
                                    labels[day - 1] = today.minusDays(MONTH - day).format(formatter);
                                } else {
                                    labels[day - 1] = "";
                                }
                            }

                            List<Entry> breakfastEntries = new ArrayList<>();
                            List<Entry> lunchEntries = new ArrayList<>();
                            List<Entry> dinnerEntries = new ArrayList<>();
                            List<Entry> bedtimeEntries = new ArrayList<>();
                            for (int i = 0, size = entries.size(); i < size; i++) {
                                DiabetesEntryData item = entries.get(i);
                                long time = item.getReadingTimeMillis();
                                if (DhUtils.isBetweenOrEquals(start, end, time)) {
                                    // Day offset from the month's first date, 0 to 29, matching
                                    // the label indexes.
                                    long xPosition = ChronoUnit.DAYS.between(beginningDate.toLocalDate(),
                                            item.getReadingDateTime().toLocalDate());
                                    float value = Float.parseFloat(item.getBloodGlucose());
                                    Entry entry = new Entry(value, (int) xPosition);

                                    if (isBreakfast(item.getMealType())) {
                                        breakfastEntries.add(entry);
                                    } else if (isLunch(item.getMealType())) {
                                        lunchEntries.add(entry);
                                    } else if (isDinner(item.getMealType())) {
                                        dinnerEntries.add(entry);
                                    } else if (isBedtime(item.getMealType())) {
                                        bedtimeEntries.add(entry);
                                    }
                                }
                            }

                            if (isBreakfast(meal)) {
                                dataSets.add(breakfastEntries);
                            }
                            else if (isLunch(meal)) {
                                dataSets.add(lunchEntries);
                            }
                            else if (isDinner(meal)) {
                                dataSets.add(dinnerEntries);
                            }
                            else if (isBedtime(meal)) {
                                dataSets.add(bedtimeEntries);
                            }
                            else if (isAllMeals(meal)) {
                                dataSets.add(breakfastEntries);
                                dataSets.add(lunchEntries);
                                dataSets.add(dinnerEntries);
                                dataSets.add(bedtimeEntries);
                            }

                            return new DiabetesJournalGraphContract.ViewModel(dataSets, labels);

                        } else if (isYear(range)) {
                            // 365 label slots, with a short month name only on every thirtieth
                            // day.
                            String[] labels = new String[YEAR];
                            // Same first date as start. x positions run from 0 for that date up to
                            // 364 for today, the last label.
                            ZonedDateTime beginningDate = ZonedDateTime.from(currentDate)
                                            .with(LocalTime.MIN)
                                            .minusDays(YEAR - 1);

                            int day = 0;
                            // Days 30, 60 and so on up to 360 give twelve labels at indexes 29, 59
                            // and so on up to 359. Each label names the month of the date at its
                            // index, which is beginningDate plus day - 1.
                            while (day < YEAR) {
                                ++day;
                                if(day % MONTH == 0) {
                                    int limitedMonth = beginningDate.plusDays(day - 1).getMonthValue();
                                    // Month names follow the default locale; getMonthValue runs 1
                                    // to 12, hence the - 1 into the zero-based array.
                                    labels[day - 1] = new DateFormatSymbols().getShortMonths()[limitedMonth - 1];
                                } else {
                                    labels[day - 1] = "";
                                }
                            }

                            List<Entry> breakfastEntries = new ArrayList<>();
                            List<Entry> lunchEntries = new ArrayList<>();
                            List<Entry> dinnerEntries = new ArrayList<>();
                            List<Entry> bedtimeEntries = new ArrayList<>();
                            for (int i = 0, size = entries.size(); i < size; i++) {
                                DiabetesEntryData item = entries.get(i);
                                long time = item.getReadingTimeMillis();
                                if (DhUtils.isBetweenOrEquals(start, end, time)) {
                                    // Day offset from the first date, 0 to 364, with today at 364.
                                    int xPosition = (int) ChronoUnit.DAYS.between(beginningDate.toLocalDate(),
                                            item.getReadingDateTime().toLocalDate());
                                    float value = Float.parseFloat(item.getBloodGlucose());
                                    Entry entry = new Entry(value, xPosition);

                                    if (isBreakfast(item.getMealType())) {
                                        breakfastEntries.add(entry);
                                    } else if (isLunch(item.getMealType())) {
                                        lunchEntries.add(entry);
                                    } else if (isDinner(item.getMealType())) {
                                        dinnerEntries.add(entry);
                                    } else if (isBedtime(item.getMealType())) {
                                        bedtimeEntries.add(entry);
                                    }
                                }
                            }

                            if (isBreakfast(meal)) {
                                dataSets.add(breakfastEntries);
                            }
                            else if (isLunch(meal)) {
                                dataSets.add(lunchEntries);
                            }
                            else if (isDinner(meal)) {
                                dataSets.add(dinnerEntries);
                            }
                            else if (isBedtime(meal)) {
                                dataSets.add(bedtimeEntries);
                            }
                            else if (isAllMeals(meal)) {
                                dataSets.add(breakfastEntries);
                                dataSets.add(lunchEntries);
                                dataSets.add(dinnerEntries);
                                dataSets.add(bedtimeEntries);
                            }

                            return new DiabetesJournalGraphContract.ViewModel(dataSets, labels);
                        }
                        return null;
                    }
                });
    }

    /**
     * The meal and range checks compare against fixed English strings through DhUtils.equals, so
     * callers must pass exactly these values, including All Meals with its space.
     */
    private boolean isBreakfast(String meal) {
        return DhUtils.equals(meal, "Breakfast");
    }

    private boolean isLunch(String meal) {
        return DhUtils.equals(meal, "Lunch");
    }

    private boolean isDinner(String meal) {
        return DhUtils.equals(meal, "Dinner");
    }

    private boolean isBedtime(String meal) {
        return DhUtils.equals(meal, "Bedtime");
    }

    /**
     * Bedtime is left out, so hasEntries reports false for bedtime-only data.
     */
    private boolean isGraphable(String meal) {
        return isBreakfast(meal) || isLunch(meal) || isDinner(meal);
    }

    private boolean isAllMeals(String meal) {
        return DhUtils.equals(meal, "All Meals");
    }

    private boolean isToday(String range) {
        return DhUtils.equals(range, "Today");
    }

    private boolean isWeek(String range) {
        return DhUtils.equals(range, "Week");
    }

    private boolean isMonth(String range) {
        return DhUtils.equals(range, "Month");
    }

    private boolean isYear(String range) {
        return DhUtils.equals(range, "Year");
    }

    @CheckReturnValue
    private Observable<List<DiabetesEntryData>> getTimedData(final long start,
                                                             final long end,
                                                             String childId,
                                                             String type) {
        // Asks the API for entries of the given type between start and end, ascending by time.
        // Each entry is converted to DiabetesEntryData in that same order, and the result is
        // turned into an Observable.
        return JournalApiServiceKt.getTimeIntervalEntriesAscTime(apiService, childId, type, start, end)
                .map(new Function<List<ChildJournalEntry>, List<DiabetesEntryData>>() {
                    @Override
                    public List<DiabetesEntryData> apply(List<ChildJournalEntry> data) throws Exception {
                        List<DiabetesEntryData> result = new ArrayList<>();
                        for (int i = 0, size = data.size(); i < size; i++) {
                            ChildJournalEntry entry = data.get(i);
                            result.add(journal.getData(entry));
                        }
                        return result;
                    }
                }).toObservable();
    }

    /**
     * Emits true when at least one breakfast, lunch or dinner reading falls between midnight
     * YEAR - 1 days ago and the end of today. Bedtime-only or empty data gives false.
     */
    @Override
    @CheckReturnValue
    public Observable<Boolean> hasEntries(String childId) {
        ZonedDateTime currentDate = ZonedDateTime.now();
        // Same window as getData's Year range: midnight 364 days before today through 23:59:59.000
        // today.
        final long start =
                currentDate
                        .minusDays(YEAR - 1)
                        .with(LocalTime.MIN)
                        .toEpochSecond() * 1000;

        final long end =
                currentDate
                        .with(LocalTime.MAX)
                        .toEpochSecond() * 1000;

        return getTimedData(start, end, childId, journal.getType())
                .map(new Function<List<DiabetesEntryData>, Boolean>() {
                    @Override
                    public Boolean apply(List<DiabetesEntryData> entries) {
                        // Stops at the first breakfast, lunch or dinner reading inside the window.
                        for (int i = 0; i < entries.size(); i++) {
                            DiabetesEntryData item = entries.get(i);
                            long date = item.getReadingTimeMillis();

                            if (DhUtils.isBetweenOrEquals(start, end, date)
                                    && isGraphable(item.getMealType())) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    @Override
    @CheckReturnValue
    public Observable<DhOptional<DiabetesSettingsData>> getSettings(String childId) {
        // Starting from a one-item stream puts the blocking fetch inside map, so it runs on
        // whatever scheduler the subscriber chooses rather than on the calling thread.
        return Observable.just(context)
                .map(
                        new Function<Context, DhOptional<DiabetesSettingsData>>() {
                            @Override
                            public DhOptional<DiabetesSettingsData> apply(Context context) {
                                // blockingGet holds the thread until the most recent settings
                                // entry for this child arrives; a failure there becomes the
                                // stream's error.
                                DhOptional<ChildJournalEntry>
                                        entryOptional =
                                        JournalApiServiceKt.getMostRecentEntryByType(apiService, childId, settings.getType())
                                                .blockingGet();
                                // A missing entry is wrapped as an empty DhOptional, because an
                                // RxJava 2 stream cannot emit null.
                                if (entryOptional.getItem() != null) {
                                    return new DhOptional<>(settings
                                            .getData(entryOptional.getItem()));
                                } else {
                                    return new DhOptional<>(null);
                                }
                            }
                        }
                );
    }
}
