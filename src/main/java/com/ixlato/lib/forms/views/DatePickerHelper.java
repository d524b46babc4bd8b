/*
 * Drives a date, time or date-time question. It turns the stored answer, a count of seconds in a
 * string, into milliseconds, shows it in the label with a configurable pattern, and opens one of
 * four picker dialogs chosen by the type. The owning view calls the constructor, setType,
 * initViewFromProperties and then onPostBindView before any onClick, because the label and the
 * time are set up in that order. The picker callbacks in onClick keep the picked milliseconds,
 * redraw the label and write the value back divided by 1000. Range limits come from the
 * properties' limit name and are worked out again each time a dialog opens.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerBuilder;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.codetroopers.betterpickers.datetimepicker.DateTimePicker;
import com.codetroopers.betterpickers.datetimepicker.MaterialDatePickerHelper;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseTimeProperties;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import timber.log.Timber;

public class DatePickerHelper implements MaterialDatePickerHelper.OnDateSelected {

    /**
     * Also the prefix of each dialog's fragment tag, so each picker kind gets its own tag, such as
     * TAG plus "_TIME".
     */
    public static final String TAG = "DatePickerHelper";
    /**
     * Fallback pattern when the properties give none: two-digit month, day and year, then the
     * quoted literal " at ", then a 12-hour clock with an AM/PM marker.
     */
    private static final String DATETIME_FORMAT = "MM/dd/yy ' at ' hh:mm a";

    private BaseTimeProperties mProperties;
    private IEntryFormQuestion mQuestion;
    /**
     * One of the Type constants; if setType is never called it stays 0, which is Type.DATE.
     */
    private int mType;
    private BaseEntryFormQuestionView mQuestionView;
    private FragmentActivity mActivity;
    private TextView mTvLabel;
    /**
     * Picked or loaded time in milliseconds; null means no time yet, which getCalendar treats as
     * now.
     */
    private Long mTimeMillis;
    /**
     * Built once on first use and cached, so the pattern is read from the properties only once per
     * helper.
     */
    private DateFormat mFormatter;


    /**
     * Only copies references from the view, so the question and properties must already be
     * available on it at this point.
     */
    public DatePickerHelper(BaseEntryFormQuestionView<? extends BaseTimeProperties> questionView) {
        this.mQuestionView = questionView;
        this.mActivity = questionView.mActivity;
        this.mQuestion = questionView.getQuestion();
        this.mProperties = questionView.getProperties();
    }

    public void setType(@Type int type) {
        mType = type;
    }

    /**
     * Must run before onPostBindView, because mTvLabel is only set here; a null title is allowed
     * and skipped.
     */
    public void initViewFromProperties(TextView questionTitle, TextView label) {
        mTvLabel = label;
        mTvLabel.setHint(mProperties.getPlaceholder());
        if (questionTitle != null) {
            questionTitle.setText(mQuestion.getQuestionText());
        }
    }

    public void onPostBindView(DhFormsImmutableMap map) {
        String answer = mQuestionView.getPrimaryKeyAnswer();

        // Answers are seconds, so "1500" becomes 1,500,000 ms; an answer that is not a number is
        // ignored, and mTimeMillis keeps whatever value it had before.
        if (!DhUtils.isEmpty(answer)) {
            try {
                mTimeMillis = Long.parseLong(answer) * 1000;
            } catch (NumberFormatException exception) {
                // do nothing
            }
        }

        // With default-to-current, a missing or unparsable answer falls back to now and is shown;
        // otherwise an empty answer clears the label.
        if(mProperties.isDefaultToCurrentTime()) {
            //initialize the time in millis with the current time if it is null
            if(mTimeMillis == null) {
                mTimeMillis = System.currentTimeMillis();
            }
            setupLabel(mTimeMillis);
        } else {
            if (DhUtils.isEmpty(answer)) {
                mTvLabel.setText(null);
            } else {
                setupLabel(mTimeMillis);
            }
        }

        // Writes the shown time back as whole seconds even when it came from the answer, so under
        // default-to-current the stored answer matches the label; integer division drops the
        // milliseconds, e.g. 1,234,567 ms is stored as "1234".
        if(mProperties.isDefaultToCurrentTime() && mTimeMillis!=null) {
            mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(
                    String.valueOf(mTimeMillis / 1000)));
        }
    }


    /**
     * Does nothing until initViewFromProperties has set the label; a null time clears it.
     */
    private void setupLabel(final Long timeMillis) {
        if (mTvLabel != null) {
            if(timeMillis == null) {
                mTvLabel.setText(null);
            } else {
                mTvLabel.setText(getDateFormatter().format(timeMillis));
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    private DateFormat getDateFormatter() {
        if (mFormatter == null) {
            String format = mProperties.getAndroidDateFormat();
            if (DhUtils.isEmpty(format)) {
                format = DATETIME_FORMAT;
            }
            mFormatter = new SimpleDateFormat(format, Locale.getDefault());
        }

        return mFormatter;
    }

    /**
     * Lower bound for the pickers in milliseconds, or null for none: "limit_to_future" starts now,
     * "limit_to_keys" reads another answer by key, and "limit_to_child_age_group" starts 18 years
     * before now.
     */
    private Long getStartDate() {
        final String limit = mProperties.getLimit();

        if(DhUtils.equals(limit, "limit_to_future")) {
            return System.currentTimeMillis();
        } else if(DhUtils.equals(limit, "limit_to_keys")) {
            String timeFromKey = mProperties.getAnswer(mProperties.getLimitStartTimeKey());
            return convertTimeFromStringToLimit(timeFromKey);

        } else if(DhUtils.equals(limit, "limit_to_child_age_group")) {
            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -18);
            return calendar.getTimeInMillis();
        }

        //there is no limit
        return null;
    }

    /**
     * Upper bound in milliseconds, or null for none; the child age group ends now, so together
     * with the start it allows dates between 18 years ago and now.
     */
    private Long getEndDate() {
        final String limit = mProperties.getLimit();

        if(DhUtils.equals(limit, "limit_to_keys")) {
            String timeFromKey = mProperties.getAnswer(mProperties.getLimitEndTimeKey());
            final long endTime = convertTimeFromStringToLimit(timeFromKey);
            // A missing or unparsable key answer converts to 0, which here means no upper limit.
            return endTime == 0 ? null : endTime;

        } else if(DhUtils.equals(limit, "limit_to_past")) {
            return System.currentTimeMillis();
        } else if(DhUtils.equals(limit, "limit_to_child_age_group")) {
            return System.currentTimeMillis();
        }

        //there is no limit
        return null;
    }

    /**
     * Parses a seconds string into milliseconds; empty input or a parse error yields 0 instead of
     * throwing, and the error is only logged.
     */
    private long convertTimeFromStringToLimit(String timeFromKey) {
        long time = 0;

        if(!DhUtils.isEmpty(timeFromKey)) {
            try {
                time = Long.parseLong(timeFromKey) * 1000;
            } catch (Exception e) {
                Timber.e("Error converting stringDate: " + timeFromKey + " to a long");
            }
        }

        return time;
    }

    /**
     * Returns a new Calendar on each call, so callers can read or change its fields without
     * touching mTimeMillis.
     */
    private Calendar getCalendar() {
        final Calendar calendar = Calendar.getInstance();
        if(mTimeMillis != null) {
            calendar.setTimeInMillis(mTimeMillis);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        return calendar;
    }

    @Override
    public void onDateSelected(long timeInMillis) {
        // Shows the selected time and stores it as seconds, the same format onPostBindView reads
        // back.
        setupLabel(timeInMillis);
        mQuestionView.setAnswer(mQuestionView
                .providePrimaryKeyAnswer(String.valueOf(timeInMillis / 1000)));
    }

    /**
     * Each branch opens its dialog on the activity's support fragment manager; a type outside the
     * four constants opens nothing.
     */
    public void onClick() {
        if (mType == Type.DATE) {
            // The calendar dialog starts at the current value or at now and gets the start and end
            // limits; a null limit leaves that side open.
            MaterialDatePickerHelper.buildCalendar(getCalendar().getTimeInMillis(), getStartDate(), getEndDate(), new MaterialDatePickerHelper.OnDateSelected() {

                        @Override
                        public void onDateSelected(long timeInMillis) {
                            mTimeMillis = timeInMillis;
                            setupLabel(mTimeMillis);
                            mQuestionView.setAnswer(mQuestionView
                                    .providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    },
                    mActivity.getSupportFragmentManager(),
                    TAG + "_CALENDAR");

        } else if (mType == Type.DATE_TIME) {

            // Date and time are picked in one dialog that takes the same range limits as the
            // calendar.
            new DateTimePicker()
                    .setDateRange(getStartDate(), getEndDate())
                    .timeToSet(getCalendar().getTimeInMillis())
                    .setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(DateTimePicker.Values values) {
                            mTimeMillis = values.getTimeInMilliseconds();
                            setupLabel(mTimeMillis);
                            mQuestionView.setAnswer(mQuestionView
                                    .providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                        }

                        @Override
                        public void onDateTimeCanceled() {

                        }
                    })
                    .show(mActivity.getSupportFragmentManager(), TAG + "_DATE_TIME");
        } else if (mType == Type.TIME) {
            // The calendar is captured when the dialog opens; the callback takes year, month and
            // day from it and only hour and minute from the dialog, so the date part of the value
            // is kept.
            final Calendar calendar = getCalendar();
            new RadialTimePickerDialogFragment()
                    .setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                    .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

                            final DateTimePicker.Values values = new DateTimePicker.Values()
                                    .year(calendar.get(Calendar.YEAR))
                                    .month(calendar.get(Calendar.MONTH))
                                    .day(calendar.get(Calendar.DAY_OF_MONTH))
                                    .minute(minute)
                                    .hour(hourOfDay);

                            mTimeMillis = values.getTimeInMilliseconds();
                            setupLabel(mTimeMillis);

                            mQuestionView.setAnswer(mQuestionView
                                    .providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                        }
                    })
                    .show(mActivity.getSupportFragmentManager(), TAG + "_TIME");
        } else if (mType == Type.MANUAL_DATE) {
            // The typed-in date picker of betterpickers 3.1.0 takes no date range, so the limits
            // (getBetterPickersStart/End) are not applied here.
            final DatePickerBuilder datePickerBuilder = new DatePickerBuilder()
                    .setFragmentManager(mActivity.getSupportFragmentManager())
                    .addDatePickerDialogHandler(new DatePickerDialogFragment.DatePickerDialogHandler() {
                        @Override
                        public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {
                            // Only year, month and day are set from the dialog; no hour or minute
                            // is given here.
                            DateTimePicker.Values values = new DateTimePicker.Values()
                                    .year(year)
                                    .month(monthOfYear)
                                    .day(dayOfMonth);

                            mTimeMillis = values.getTimeInMilliseconds();
                            setupLabel(mTimeMillis);
                            mQuestionView.setAnswer(mQuestionView
                                    .providePrimaryKeyAnswer(String.valueOf(mTimeMillis / 1000)));
                        }
                    })
                    .setStyleResId(R.style.bp2_BetterPickersDialogFragment_Primary);

            //set the initial time if it has been set
            if(mTimeMillis != null) {
                // Month, year and day are preloaded only when a time exists; otherwise the builder
                // keeps its own starting values.
                Calendar cal = getCalendar();
                datePickerBuilder
                        .setMonthOfYear(cal.get(Calendar.MONTH))
                        .setYear(cal.get(Calendar.YEAR))
                        .setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
            }

            datePickerBuilder
                    .show();

        }
    }

    /**
     * Wraps getStartDate as a calendar day for the picker library and passes null through.
     */
    private MonthAdapter.CalendarDay getBetterPickersStart() {
        final Long startDate = getStartDate();

        if(startDate == null) {
            return null;
        }

        return new MonthAdapter.CalendarDay(startDate);
    }

    /**
     * Wraps getEndDate the same way, so an empty or zero key answer also gives null here.
     */
    private MonthAdapter.CalendarDay getBetterPickersEnd() {
        final Long endDate = getEndDate();

        if(endDate == null) {
            return null;
        }

        return new MonthAdapter.CalendarDay(endDate);
    }

    /**
     * Source-only IntDef, so lint checks that setType and the view's constructor get one of these
     * constants; nothing is kept at runtime.
     */
    @IntDef({Type.DATE, Type.DATE_TIME, Type.TIME, Type.MANUAL_DATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int DATE = 0;
        int DATE_TIME = 1;
        int TIME = 2;
        int MANUAL_DATE = 3;
    }
}
