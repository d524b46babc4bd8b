/*
 * Shows one type of alarm for a user as a list, with a master on/off switch, a summary label and a
 * save button, and hands loading, generating and saving to the presenter. The presenter sends
 * lists back through setAlarms, which fills the adapter and updates the label, the switch, and the
 * daily flag and count that seed the add dialog. Tapping a row edits that alarm's time, plus its
 * day for weekly alarms, only in memory; nothing is stored until saveAlarms runs. setUserId must
 * be called before the view is attached, and the view must be hosted by an AppCompatActivity so
 * its dialogs can be shown.
 */
package com.ixlato.lib.alarms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.ixlato.lib.alarms.R;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFrameLayout;

import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class DhAlarmLayout extends MvpFrameLayout<DhAlarmContract.View, DhAlarmContract.Presenter>
        implements DhAlarmContract.View, View.OnClickListener, RecyclerItemClickSupport.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, DhAlarmDialogAdd.Listener, DhAlarmAdapter.Listener {

    public static final String TAG = "DhAlarmLayout";

    /**
     * Passed to the presenter and to alarm creation as the alarm type; the constructors that take
     * no type leave it empty.
     */
    private String mType = "";
    private String mTagId;
    private String mUserId;
    private Listener mListener;

    private DhAlarmAdapter mAdapter;
    private CompoundButton mSwitch;
    private TextView mTvLabel;
    private Button mBtnSave;

    // State variables for alarm control DialogFragment
    private boolean mIsDaily;
    private int mTimes;

    /**
     * When set, this list replaces whatever the presenter passes to setAlarms. It stays in force
     * until onFinishAlarmDialog clears it for a newly generated list.
     */
    private List<DhAlarm> mRestoredAlarms;

    public DhAlarmLayout(Context context) {
        super(context);
    }

    public DhAlarmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DhAlarmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DhAlarmLayout(Context context, String type, String tagId) {
        super(context);
        this.mType = type;
        mTagId = tagId;
    }

    @Override
    protected void init(Context context) {
        // Include the base / empty view
        LayoutInflater.from(context).inflate(R.layout.dh_local_alarm_list_view, this, true);

        // Add the Recycler View items
        RecyclerView rvMessageList = (RecyclerView) findViewById(R.id.dhLocalAlarmListRecycler);
        rvMessageList.setLayoutManager(new LinearLayoutManager(context));
        DhDividerItemDecoration dhDividerItemDecoration = new DhDividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        rvMessageList.addItemDecoration(dhDividerItemDecoration);
        mAdapter = new DhAlarmAdapter(context, this);
        rvMessageList.setAdapter(mAdapter);
        RecyclerItemClickSupport.addTo(rvMessageList).setOnItemClickListener(this);


        // Add the toggle switch view
        mSwitch = (CompoundButton) findViewById(R.id.dhLocalAlarmListRecyclerItemSwitchCompatToggle);
        mTvLabel = (TextView) findViewById(R.id.dhLocalAlarmListRecyclerItemTv);

        mBtnSave = (Button) findViewById(R.id.dhLocalAlarmListBtnSave);
        mBtnSave.setOnClickListener(this);

        findViewById(R.id.dhLocalAlarmListincludeControl).setOnClickListener(this);
    }

    @Override
    public void setAlarms(List<DhAlarm> alarms) {
        // A restored list wins over the presenter's list, so edits kept through restoreAlarms
        // survive a reload triggered by reattachment.
        if (mRestoredAlarms != null) {
            alarms = mRestoredAlarms;
        }
        mAdapter.addItems(alarms);

        mTvLabel.setText(getBtnAddText(alarms));

        // With no alarms the switch is disabled and the dialog defaults to daily with 0 times.
        // Otherwise the first alarm's interval is taken for the whole list: 3 weekly alarms give
        // mIsDaily false and mTimes 3.
        if (alarms == null || alarms.isEmpty()) {
            mSwitch.setEnabled(false);
            mIsDaily = true;
            mTimes = 0;
        } else {
            mIsDaily = alarms.get(0).getAlarmInterval() == DhAlarm.Interval.DAY;
            mTimes = alarms.size();
            mSwitch.setEnabled(true);
        }

        setSwitchStatus(alarms);
    }

    /**
     * The listener is removed while setChecked runs; otherwise onCheckedChanged would fire and
     * overwrite every alarm's active flag with the derived value.
     */
    private void setSwitchStatus(List<DhAlarm> alarms) {
        mSwitch.setOnCheckedChangeListener(null);
        boolean isAlarmActive = isAlarmActive(alarms);
        mSwitch.setChecked(isAlarmActive);
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading only starts here, so the user id has to be set before the view is added to a
        // window; without it nothing loads and the list stays empty.
        if (!DhUtils.isEmpty(mUserId)) {
            getPresenter().getAlarms(mUserId);
        } else {
            Timber.e("Error need a user id");
        }
    }

    @Override
    public DhAlarmContract.Presenter createPresenter() {
        return DhAlarmPresenter.newInstance(mType, getContext());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dhLocalAlarmListincludeControl) {
            DhAlarmDialogAdd.newInstance(mIsDaily, mTimes, this).show(getFragmentManager(),
                    "DhAlarmDialogAdd");
        } else if (viewId == R.id.dhLocalAlarmListBtnSave) {
            saveAlarms();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.dhLocalAlarmListRecyclerItemSwitchCompatToggle) {
            List<DhAlarm> alarms = mAdapter.getItems();
            if (alarms != null) {
                for (int i = 0, size = alarms.size(); i < size; ++i) {
                    alarms.get(i).setAlarmActive(isChecked);
                }
                mAdapter.addItems(alarms);
            } else {
                setSwitchStatus(null);
            }
        }
    }

    @Override
    public void onFinishAlarmDialog(boolean isDaily, int times) {
        // A new set is generated only when the list is empty or the dialog result differs. For
        // example, keeping 3 daily alarms does nothing and leaves any time edits in place, while
        // switching to 3 weekly alarms replaces them. The restored list is cleared first so
        // setAlarms shows the new set instead of it.
        if (mAdapter.getItemCount() == 0 || isDaily != mIsDaily || times != mTimes) {
            mRestoredAlarms = null;
            if (!DhUtils.isEmpty(mUserId)) {
                getPresenter().createAlarms(isDaily, times, mType, mUserId);
            } else {
                Timber.e("Error need a user id");
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, final int position, long id) {
        final DhAlarm alarm = mAdapter.getItem(position);
        // Daily alarms get only a time picker. Their timeSet becomes today at the chosen hour and
        // minute, keeping the current seconds. The adapter row is refreshed so it shows the
        // change.
        if (alarm.getAlarmInterval() == DhAlarm.Interval.DAY) {
            RadialTimePickerDialogFragment dialogFragment = new RadialTimePickerDialogFragment()
                    .setStartTime(alarm.getAlarmHour(), alarm.getAlarmMinute())
                    .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay,
                                              int minute) {
                            alarm.setAlarmHour(hourOfDay);
                            alarm.setAlarmMinute(minute);

                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(System.currentTimeMillis());
                            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            cal.set(Calendar.MINUTE, minute);
                            alarm.setAlarmTimeSet(cal.getTimeInMillis());

                            mAdapter.notifyItemChanged(position);
                        }
                    });
            dialogFragment.show(getFragmentManager(), "DhAlarmLayout_TIME");
        } else {
            // Weekly alarms go through the time picker first and then the day picker. Hour, minute
            // and day are written only after a day is picked, so closing the day picker leaves the
            // alarm unchanged.
            RadialTimePickerDialogFragment dialogFragment = new RadialTimePickerDialogFragment()
                    .setStartTime(alarm.getAlarmHour(), alarm.getAlarmMinute())
                    .setOnTimeSetListener(new RadialTimePickerDialogFragment.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialTimePickerDialogFragment dialog, final int hourOfDay,
                                              final int minute) {
                            DhAlarmDialogDayPicker.newInstance(alarm.getAlarmDay(),
                                    new DhAlarmDialogDayPicker.Listener() {
                                        @Override
                                        public void onFinishDayPicker(int day) {
                                            alarm.setAlarmDay(day);
                                            alarm.setAlarmHour(hourOfDay);
                                            alarm.setAlarmMinute(minute);

                                            Calendar cal = Calendar.getInstance();
                                            cal.setTimeInMillis(System.currentTimeMillis());
                                            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            cal.set(Calendar.MINUTE, minute);
                                            // Moves the date to the chosen weekday within the
                                            // current week, which can land earlier than today.
                                            cal.set(Calendar.DAY_OF_WEEK, day);
                                            alarm.setAlarmTimeSet(cal.getTimeInMillis());

                                            mAdapter.notifyItemChanged(position);
                                        }
                                    }).show(getFragmentManager(), "DhAlarmDialogDayPicker");
                        }
                    });
            dialogFragment.show(getFragmentManager(), "DhAlarmLayout_TIME");
        }

        Timber.d("alarm: %s", alarm);
    }

    @Override
    public void onAlarmToggled(DhAlarm alarm) {
        List<DhAlarm> alarms = mAdapter.getItems();
        setSwitchStatus(alarms);
    }

    @Override
    public void displayError(String description) {
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * True as soon as one alarm is active; null and empty lists count as inactive.
     */
    private boolean isAlarmActive(List<DhAlarm> alarms) {
        if (alarms == null || alarms.isEmpty()) {
            return false;
        }

        for (int i = 0, size = alarms.size(); i < size; ++i) {
            if (alarms.get(i).isAlarmActive()) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty list shows the "set" prompt. Otherwise the label is built from the count, its
     * plural word and the interval of the first alarm; for example, 2 weekly alarms format with 2,
     * the plural form for 2 and the weekly string.
     */
    private String getBtnAddText(List<DhAlarm> alarms) {
        Context context = getContext();
        if (alarms == null || alarms.isEmpty()) {
            return context.getString(R.string.dh_local_alarm_btn_set);
        }

        boolean isDaily = alarms.get(0).getAlarmInterval() == DhAlarm.Interval.DAY;
        int times = alarms.size();
        return context.getString(R.string.dh_local_alarm_label_display,
                times,
                context.getResources().getQuantityString(R.plurals.dh_local_alarm_label_times,
                        times),
                isDaily ? context.getString(R.string.dh_local_alarm_type_daily)
                        : context.getString(R.string.dh_local_alarm_type_weekly));
    }

    private FragmentManager getFragmentManager() {
        // Casts the context directly, so a view inflated with any other kind of context throws
        // ClassCastException when a dialog opens.
        return ((AppCompatActivity) getContext()).getSupportFragmentManager();
    }

    public void saveAlarms() {
        // Sends the adapter's current list, including unsaved time edits and toggles, to the
        // presenter, which replaces the stored alarms with it.
        getPresenter().saveAlarms(mAdapter.getItems());
    }

    public void showSaveBtn(boolean show) {
        DhUtils.setViewVisibility(mBtnSave, show);
    }

    @Override
    public void onAlarmsSaved() {
        if (mListener != null) {
            mListener.onAlarmsSaved();
        }
    }

    public List<DhAlarm> getAlarmsDisplayed() {
        return mAdapter.getItems();
    }

    /**
     * Has effect only if called before the next setAlarms.
     */
    public void restoreAlarms(List<DhAlarm> alarms) {
        mRestoredAlarms = alarms;
    }

    public interface Listener {
        void onAlarmsSaved();
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
