/*
 * Dialog that asks how many alarms to create and whether they repeat daily or weekly. newInstance
 * puts the starting choice in the arguments, onCreate reads it back, and onCreateDialog builds two
 * string pickers from it. Changing the type picker refills the count picker. The set button
 * reports the chosen type and count to the listener, and cancel reports nothing. The listener
 * lives only in a field set by newInstance, not in the arguments; when it is null the set button
 * does nothing.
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
import com.ixlato.lib.component.utils.DhUtils;

import me.parkerwilliams.stringpicker.StringPicker;

public class DhAlarmDialogAdd extends DialogFragment implements StringPicker.OnValueChangeListener {

    public static final String TAG = "DhAlarmDialogAdd";

    /**
     * Argument keys for the starting type and count.
     */
    private static final String EXTRA_IS_DAILY = "extra_is_daily";
    private static final String EXTRA_TIMES = "extra_times";

    private Listener mListener;
    private StringPicker mTimesPicker;
    private StringPicker mTypePicker;

    private boolean mIsDaily;
    private int mTimes;

    /**
     * Count choices for each type; the pickers show these strings and the set button parses the
     * chosen one back to int, so "3" becomes 3.
     */
    private static final String[] DAILY = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
    private static final String[] WEEKLY = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

    public static DhAlarmDialogAdd newInstance(boolean isDaily, int times, Listener listener) {
        DhAlarmDialogAdd dialog = new DhAlarmDialogAdd();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_DAILY, isDaily);
        args.putInt(EXTRA_TIMES, times);
        dialog.setArguments(args);
        dialog.setListener(listener);

        return dialog;
    }

    public interface Listener {
        void onFinishAlarmDialog(boolean isDaily, int times);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Read before super.onCreate; with no arguments the dialog starts as weekly with a
            // count of 0.
            mIsDaily = args.getBoolean(EXTRA_IS_DAILY);
            mTimes = args.getInt(EXTRA_TIMES);
        }

        super.onCreate(savedInstanceState);
    }

    private void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dh_local_alarm_dialog_add, null, false);

        mTimesPicker = (StringPicker) contentView.findViewById(R.id.dhLocalAlarmAddStringPickerNumber);
        mTypePicker = (StringPicker) contentView.findViewById(R.id.dhLocalAlarmAddStringPickerType);
        // Only the type picker gets this listener, though onValueChanged still checks the picker
        // id.
        mTypePicker.setOnValueChangeListener(this);

        // The count values are filled first, then the starting count is selected among them as a
        // string.
        setupTimesPicker(mIsDaily);
        mTimesPicker.setCurrent(String.valueOf(mTimes));

        setupTypesPicker(mIsDaily);

        return builder
                .setTitle(R.string.dh_local_alarm_dialog_title_day)
                .setNegativeButton(R.string.dh_local_alarm_dialog_btn_cancel, null)
                .setPositiveButton(R.string.dh_local_alarm_dialog_btn_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // The type comes back as its localized label and is compared with the
                            // daily label; the count string is parsed to int.
                            mListener.onFinishAlarmDialog(isDaily(mTypePicker.getCurrentValue()), Integer.parseInt(mTimesPicker.getCurrentValue()));
                        }
                    }
                })
                .setView(contentView)
                .create();
    }

    /**
     * True only when the label exactly matches the localized daily string; the weekly label or
     * anything else gives false.
     */
    private boolean isDaily(String timeType) {
        return DhUtils.equals(timeType, getString(R.string.dh_local_alarm_type_daily));
    }

    @Override
    public void onValueChanged(StringPicker picker, String oldVal, String newVal) {
        // Refills the count choices for the newly chosen type; changes from any other picker are
        // ignored.
        if (picker.getId() == R.id.dhLocalAlarmAddStringPickerType) {
            setupTimesPicker(isDaily(newVal));
        }
    }

    private void setupTimesPicker(boolean isDaily) {
        mTimesPicker.setValues(isDaily ? DAILY : WEEKLY);
    }

    /**
     * Labels are read from string resources each time, so they match the string isDaily compares
     * against.
     */
    private void setupTypesPicker(boolean isDaily) {
        mTypePicker.setValues(new String[] { getString(R.string.dh_local_alarm_type_daily), getString(R.string.dh_local_alarm_type_weekly) });
        mTypePicker.setCurrent(isDaily ? getString(R.string.dh_local_alarm_type_daily) : getString(R.string.dh_local_alarm_type_weekly));
    }
}
