/*
 * Dialog that lets the user pick a weekday and returns it as a Calendar.DAY_OF_WEEK value.
 * newInstance stores the starting day in the arguments and the listener in a field, and onCreate
 * reads the day back. onCreateDialog lists the seven weekday names in the device locale and
 * selects the starting one, and the set button reports the chosen day. The picker works with
 * 0-based indexes, so the dialog subtracts one on the way in and adds one on the way out.
 */
package com.ixlato.lib.alarms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.alarms.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.parkerwilliams.stringpicker.StringPicker;

public class DhAlarmDialogDayPicker extends DialogFragment {

    public static final String TAG = "DhAlarmDialogDayPicker";

    private static final String EXTRA_DAY_OF_WEEK = "extra_day_of_week";

    /**
     * Calendar.DAY_OF_WEEK value, 1 (SUNDAY) to 7 (SATURDAY).
     */
    private int mDay;

    private Listener mListener;

    private StringPicker mPickerDay;

    public static DhAlarmDialogDayPicker newInstance(int dayOfWeek, Listener listener) {
        DhAlarmDialogDayPicker dialog = new DhAlarmDialogDayPicker();

        Bundle args = new Bundle();
        args.putInt(EXTRA_DAY_OF_WEEK, dayOfWeek);
        dialog.setArguments(args);

        dialog.setListener(listener);

        return dialog;
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {
        void onFinishDayPicker(int day);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // SUNDAY is the fallback only when the arguments exist but lack the key; with no
            // arguments at all mDay stays 0.
            mDay = args.getInt(EXTRA_DAY_OF_WEEK, Calendar.SUNDAY);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dh_local_alarm_dialog_day, null, false);

        mPickerDay = (StringPicker) contentView.findViewById(R.id.dhLocalAlarmDayStringPicker);

        List<String> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        // Walks SUNDAY to SATURDAY in Calendar order, so list index i holds day i + 1 whatever the
        // locale's first day of week; setting DAY_OF_WEEK moves the current date within its week,
        // and the formatter keeps only the weekday name.
        for (int calendarDay = Calendar.SUNDAY; calendarDay <= Calendar.SATURDAY; calendarDay++) {
            calendar.set(Calendar.DAY_OF_WEEK, calendarDay);
            days.add(sdf.format(calendar.getTimeInMillis()));
        }

        mPickerDay.setValues(days);
        // mDay = Calendar.MONDAY (2) selects index 1, the second name.
        mPickerDay.setCurrent(mDay - 1);

        return builder
                .setView(contentView)
                .setTitle(R.string.dh_local_alarm_dialog_title_day)
                .setNegativeButton(R.string.dh_local_alarm_dialog_btn_cancel, null)
                .setPositiveButton(R.string.dh_local_alarm_dialog_btn_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // Turns the index back into a Calendar day: index 6 becomes 7,
                            // SATURDAY.
                            mListener.onFinishDayPicker(mPickerDay.getCurrent() + 1);
                        }
                    }
                })
                .create();
    }
}
