/*
 * Lets the user enter a duration in minutes and seconds, kept as a total number of seconds and
 * shown as plural-aware text in a label. The question view hands over the label through
 * createView, builds the two 0–59 picker columns with initViewFromProperties, and restores the
 * stored answer with onPostBindView. onClick opens a reused dialog preset to mSeconds. Its Done
 * button stores the picked minutes and seconds as a total-seconds answer.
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
 * Helper for the minutes and seconds entry view.
 */
public class MinutesSecondsHelper {

    private BaseEntryFormQuestionView mQuestionView;
    private FragmentActivity mActivity;
    private TextView mTvLabel;

    private PickerView mPickerView;
    private AlertDialog mDialog;
    /**
     * Current duration in seconds, read when the dialog opens and written by setSeconds.
     */
    private long mSeconds;

    private IEntryFormQuestion mQuestion;

    public MinutesSecondsHelper(BaseEntryFormQuestionView view, IEntryFormQuestion question) {
        mActivity = view.mActivity;
        mQuestionView = view;
        mQuestion = question;
    }

    public void createView(TextView tvLabel) {
        mTvLabel = tvLabel;
    }

    public void initViewFromProperties() {
        // Only the first call builds the picker; later calls leave it as it is.
        if (mPickerView == null) {
            ArrayList<String> mins = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                mins.add("" + i);
            }

            ArrayList<String> seconds = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                seconds.add("" + i);
            }
            ArrayList<ArrayList<String>> columns = new ArrayList<>();
            columns.add(mins);
            columns.add(seconds);

            ArrayList<String> titles = new ArrayList<>();
            titles.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_minutes));
            titles.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_seconds));

            mPickerView = PickerView.newInstancePicker(mActivity, columns, titles);
        }
    }

    public void onPostBindView(DhFormsImmutableMap answers) {
        String answer = mQuestionView.getPrimaryKeyAnswer();
        if (!DhUtils.isEmpty(answer)) {
            try {
                mSeconds = Long.parseLong(answer);
            } catch (NumberFormatException e) {
                // An unparseable answer counts as zero, which shows both parts at zero in the
                // label.
                mSeconds = 0;
            }
            // Example: 125 seconds become 2 minutes and 5 seconds.
            setSeconds(getMins(mSeconds), getSeconds(mSeconds));
        } else {
            // No answer clears the label but leaves mSeconds at its previous value.
            mTvLabel.setText(null);
        }
    }

    private void setSeconds(int mins, int seconds) {
        mSeconds = mins * 60 + seconds;
        setupLabel(mins, seconds);
    }

    private void setupLabel(int minsValue, int secondsValue) {
        mTvLabel.setText(getFormattedTime(mActivity.getApplicationContext(), minsValue, secondsValue));
    }

    public static String getFormattedTime(Context ctx, int timeMins, int timeSec) {
        String answer;
        // Zero shows both parts; otherwise only parts above zero appear, so 3 minutes 0 seconds
        // shows the minutes text alone and 0 minutes 45 seconds shows the seconds text alone.
        if (timeMins == 0 && timeSec == 0) {
            String minsLabel = formatMins(ctx, timeMins);
            String secondsLabel = formatSeconds(ctx, timeSec);
            answer = formatTotal(minsLabel, secondsLabel);
        } else {
            String buffer = "";
            if (timeMins > 0) {
                buffer = formatMins(ctx, timeMins);
            }
            if (timeSec > 0) {
                String seconds = formatSeconds(ctx, timeSec);
                answer = buffer.isEmpty() ? seconds : formatTotal(buffer, seconds);
            } else {
                answer = buffer;
            }
        }
        return answer;
    }

    private static String formatTotal(String mins, String sec) {
        return String.format("%s, %s", mins, sec);
    }

    private static String formatMins(Context ctx, int total) {
        return String.format(
                ctx.getResources().getQuantityString(
                        R.plurals.dh_forms_entry_view_time_pretty_print_minutes, total
                ), total
        );
    }

    private static String formatSeconds(Context ctx, int total) {
        // The plural form is chosen from the count and then filled with it.
        return String.format(
                ctx.getResources().getQuantityString(
                        R.plurals.dh_forms_entry_view_time_pretty_print_seconds, total
                ), total
        );
    }

    public static int getMins(long timeInSeconds) {
        // The cast applies before the division, so the seconds are narrowed to int first; minutes
        // are not capped, and 3700 seconds give 61.
        return (int) timeInSeconds / 60;
    }

    public static int getSeconds(long timeInSeconds) {
        // Remainder after the whole minutes: 3700 gives 40.
        return (int) timeInSeconds % 60;
    }

    public void onClick() {
        launchDialog(mSeconds);
    }

    public void launchDialog(final long existingTime) {

        String existingMins = "" + getMins(existingTime);
        String existingSeconds = "" + getSeconds(existingTime);
        ArrayList<String> selected = new ArrayList<>();
        selected.add(existingMins);
        selected.add(existingSeconds);

        // The picker is preset on each opening, while the dialog below is built once and reused,
        // keeping the title from its first creation.
        mPickerView.setValues(selected);

        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mActivity)
                    .setView(mPickerView)
                    .setTitle(mQuestion.getQuestionText())
                    .setPositiveButton(R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int idx) {
                            final ArrayList<String> values = mPickerView.getValues();
                            // The picked values are digit strings from initViewFromProperties, so
                            // Integer.parseInt reads them directly.
                            setSeconds(Integer.parseInt(values.get(0)), Integer.parseInt(values.get(1)));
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
