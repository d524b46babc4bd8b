/*
 * Binds a list of alarms to recycler rows, each showing when the alarm fires and a switch for its
 * active flag. The adapter inflates one row per ViewHolder and hands every holder the same
 * Listener. Binding goes through setup, and flipping a switch changes the alarm in place and
 * reports it to that listener. Daily alarms show only a time, weekly ones the weekday name plus
 * time, both in the device locale.
 */
package com.ixlato.lib.alarms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.alarms.R;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DhAlarmAdapter extends DhBaseRecyclerAdapter<DhAlarm, DhAlarmAdapter.ViewHolder> {

    private Listener mListener;

    /**
     * Keeps the bound alarm so the switch callback knows which alarm to change; it is replaced on
     * each bind as rows are recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private TextView tvLabel;
        private CompoundButton toggle;
        private DhAlarm alarm;
        private Listener listener;

        public ViewHolder(View itemView, Listener listener) {
            super(itemView);
            this.listener = listener;
            this.tvLabel = (TextView) itemView.findViewById(R.id.dhLocalAlarmListRecyclerItemTv);
            this.toggle = (CompoundButton) itemView.findViewById(R.id.dhLocalAlarmListRecyclerItemSwitchCompatToggle);
        }

        public void setup(DhAlarm alarm) {
            // The listener is removed before setChecked so restoring a recycled row's state does
            // not fire onCheckedChanged and report a toggle the user never made.
            toggle.setOnCheckedChangeListener(null);
            this.alarm = alarm;
            toggle.setChecked(alarm.isAlarmActive());
            toggle.setOnCheckedChangeListener(this);

            // Any interval other than DAY is formatted as weekly.
            tvLabel.setText(alarm.getAlarmInterval() == DhAlarm.Interval.DAY ? getReadableDaily(alarm.getAlarmTimeSet()) : getReadableWeekly(alarm.getAlarmTimeSet(), alarm.getAlarmDay()));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores a switch change that arrives before the first setup call.
            if (alarm != null) {
                // Changes the bound alarm object itself before the listener is told.
                alarm.setAlarmActive(isChecked);
                listener.onAlarmToggled(alarm);
            }
        }

        private String getReadableDaily(long timeStampMillis) {
            return new SimpleDateFormat("h:mm aaa", Locale.getDefault()).format(timeStampMillis);
        }

        /**
         * Moves the timestamp's date to the given Calendar.DAY_OF_WEEK within its week while
         * keeping hour and minute; a 09:30 timestamp with calendarDay 2 formats as "Monday, 9:30
         * AM" in an English locale.
         */
        private String getReadableWeekly(long timeStampMillis, int calendarDay) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStampMillis);
            calendar.set(Calendar.DAY_OF_WEEK, calendarDay);
            return new SimpleDateFormat("EEEE, h:mm aaa", Locale.getDefault()).format(calendar.getTimeInMillis());
        }
    }

    public interface Listener {
        void onAlarmToggled(DhAlarm alarm);
    }

    public DhAlarmAdapter(Context context, Listener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.dh_local_alarm_list_recycler_item, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setup(getItem(position));
    }
}
