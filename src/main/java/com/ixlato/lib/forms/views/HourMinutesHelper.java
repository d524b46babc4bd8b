/*
 * Lets the user enter a duration in hours and minutes, kept as a total number of seconds and shown
 * as plural-aware text in a label. The owning question view calls createView to hand over the
 * label, initViewFromProperties to build the picker once, and onPostBindView to read the stored
 * answer. onClick opens a dialog whose Done button converts the picked hours and minutes to
 * seconds and stores them as the answer. mSeconds is shared between binding, the label and the
 * dialog, so the dialog opens on the last bound or picked value.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;

/**
 * Helper for the hours and minutes entry view.
 */

public class HourMinutesHelper {

    private BaseEntryFormQuestionView mQuestionView;
    private FragmentActivity mActivity;
    private TextView mTvLabel;

    private PickerView mPickerView;
    private AlertDialog mDialog;
    /**
     * Current duration in seconds; after any call to setSeconds with a value it holds whole
     * minutes only.
     */
    private long mSeconds;
    private IEntryFormQuestion mQuestion;

    public HourMinutesHelper(BaseEntryFormQuestionView view, IEntryFormQuestion question) {
        mActivity = view.mActivity;
        mQuestionView = view;
        mQuestion = question;
    }

    public void createView(TextView tvLabel) {
        mTvLabel = tvLabel;
    }

    public void initViewFromProperties() {
        // The picker is created only on the first call, so later calls keep its columns and
        // current selection.
        if (mPickerView == null) {
            ArrayList<String> hours = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                hours.add("" + i);
            }

            ArrayList<String> mins = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                mins.add("" + i);
            }
            ArrayList<ArrayList<String>> columns = new ArrayList<>();
            columns.add(hours);
            columns.add(mins);

            ArrayList<String> titles = new ArrayList<>();
            titles.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_hours));
            titles.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_mins));

            mPickerView = PickerView.newInstancePicker(mActivity, columns, titles);
        }
    }

    public void onPostBindView(DhFormsImmutableMap answers) {
        String answer = mQuestionView.getPrimaryKeyAnswer();
        if (!DhUtils.isEmpty(answer)) {
            try {
                // An unparseable answer is treated as zero seconds, so the label shows zero hours
                // and zero minutes.
                mSeconds = Long.parseLong(answer);
            } catch (NumberFormatException e) {
                mSeconds = 0;
            }
            // Example: 5430 seconds split into 1 hour and 30 minutes, and setSeconds then stores
            // 5400, dropping the leftover seconds.
            int hours = getHours(mSeconds);
            int mins = getMins(mSeconds);
            setSeconds(String.valueOf(hours), String.valueOf(mins));
        } else {
            setSeconds(null, null);
        }
    }

    private void setSeconds(String hours, String mins) {
        // With both parts empty the label is cleared and mSeconds keeps its previous value.
        if (DhUtils.isEmpty(hours) && DhUtils.isEmpty(mins)) {
            mTvLabel.setText(null);
        } else {
            int hourValue = 0;
            try {
                hourValue = Integer.parseInt(hours);
            } catch (NumberFormatException e) {
                // just means we don't have valid data for this
            }

            int minValue = 0;
            try {
                minValue = Integer.parseInt(mins);
            } catch (NumberFormatException e) {
                // just means we don't have valid data for this
            }

            // Example: "2" and "15" give 2 * 3600 + 15 * 60 = 8100 seconds; a part that does not
            // parse counts as 0.
            mSeconds = hourValue * 3600 + minValue * 60;

            setupLabel(hourValue, minValue);
        }
    }

    public void setupLabel(int hourValue, int minsValue) {
        mTvLabel.setText(printTime(mActivity.getApplicationContext(), hourValue, minsValue));
    }

    /**
     * A zero duration shows both parts; otherwise only parts above zero appear, so 2 hours 0
     * minutes shows the hours text alone and 0 hours 5 minutes shows the minutes text alone.
     */
    public static String printTime(Context ctx, int timeHours, int timeMin) {
        String answer = "";
        if (timeHours == 0 && timeMin == 0) {
            String hourLabel = formatHours(ctx, timeHours);
            String minLabel = formatMins(ctx, timeMin);
            answer = formatTotal(hourLabel, minLabel);
        } else {
            String buffer = "";
            if (timeHours > 0) {
                buffer = formatHours(ctx, timeHours);
            }
            if (timeMin > 0) {
                String times = formatMins(ctx, timeMin);
                answer = buffer.isEmpty() ? times : formatTotal(buffer, times);
            } else {
                answer = buffer;
            }
        }
        return answer;
    }

    private static String formatTotal(String hours, String minutes) {
        return String.format("%s, %s", hours, minutes);
    }

    private static String formatHours(Context ctx, int total) {
        // getQuantityString chooses the plural form from the count, then String.format inserts the
        // count into it.
        return String.format(
                ctx.getResources().getQuantityString(
                        R.plurals.dh_forms_entry_view_time_pretty_print_hours, total
                ), total
        );
    }

    private static String formatMins(Context ctx, int total) {
        return String.format(
                ctx.getResources().getQuantityString(
                        R.plurals.dh_forms_entry_view_time_pretty_print_minutes, total
                ), total
        );
    }

    public static int getHours(long timeInSeconds) {
        // The seconds are narrowed to int before dividing, and integer division drops the
        // remainder: 9000 gives 2.
        return (((int) timeInSeconds) / 3600);
    }

    public static int getMins(long timeInSeconds) {
        int hours = getHours(timeInSeconds);
        // Example: 9000 seconds leave 9000 − 7200 = 1800 after the whole hours, which is 30
        // minutes.
        return (((int) timeInSeconds - hours * 3600) / 60);
    }

    public void onClick() {
        launchDialog(mSeconds);
    }

    public void launchDialog(final long existingTime) {

        String existingHours = "" + getHours(existingTime);
        String existingMins = "" + getMins(existingTime);
        ArrayList<String> selected = new ArrayList<>();
        selected.add(existingHours);
        selected.add(existingMins);

        // The picker is preset each time the dialog opens, while the dialog below is built once
        // and reused, keeping the title from its first creation.
        mPickerView.setValues(selected);

        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mActivity)
                    .setView(mPickerView)
                    .setTitle(mQuestion.getQuestionText())
                    .setPositiveButton(R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int idx) {
                            final ArrayList<String> values = mPickerView.getValues();

                            // Picker values are the digit strings built in initViewFromProperties,
                            // which setSeconds parses back to numbers.
                            setSeconds(values.get(0), values.get(1));
                            mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(mSeconds)));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.dh_forms_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int idx) {
                            // Cancel only closes the dialog, leaving mSeconds and the stored
                            // answer unchanged.
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        mDialog.show();
    }
}
