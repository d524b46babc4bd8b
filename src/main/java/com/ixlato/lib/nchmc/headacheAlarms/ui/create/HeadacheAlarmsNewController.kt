/*
 * Drives a screen for creating or editing a titled group of headache alarms for one user.
 * inflateView reads the arguments and wires the views, and onAttach asks the view model to load
 * alarms, with the stored title in edit mode or an empty title when creating. View model states
 * come back through onStateChange, which fills the adapter, the summary label and the master
 * switch. Taps on the add item, an alarm row, the switch, Save or Delete are forwarded to the view
 * model, and a successful save or delete pops the controller. userId and alarmTitle are lateinit,
 * so inflateView must run before onAttach reads them.
 */
package com.ixlato.lib.nchmc.headacheAlarms.ui.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.alarms.ui.DhAlarmAdapter
import com.ixlato.lib.alarms.ui.DhAlarmDialogAdd
import com.ixlato.lib.alarms.ui.DhAlarmDialogDayPicker
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.di.getViewModel
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmDhBaseController
import com.ixlato.lib.nchmc.headacheAlarms.R
import com.google.android.material.textfield.TextInputEditText
import timber.log.Timber
import kotlin.LazyThreadSafetyMode

class HeadacheAlarmsNewController(args: Bundle) : MvvmDhBaseController<HeadacheAlarmsNewViewModel>(args),
    RecyclerItemClickSupport.OnItemClickListener,
    CompoundButton.OnCheckedChangeListener,
    DhAlarmDialogAdd.Listener,
    DhAlarmAdapter.Listener,
    View.OnClickListener {

    /**
     * Resolved once on first access and then reused, so every read of viewModel returns the same
     * instance.
     */
    private val viewModelDelegate by lazy { getViewModel(HeadacheAlarmsNewViewModel::class, null, null, null) }
    override val viewModel: HeadacheAlarmsNewViewModel
        get() = viewModelDelegate

    private lateinit var userId: String
    /**
     * The lazy holder does no locking, so it relies on being first touched from one thread, which
     * is the UI thread in inflateView.
     */
    val adapter by lazy(LazyThreadSafetyMode.NONE) { DhAlarmAdapter(context, this) }
    private lateinit var switchToggle: CompoundButton
    private lateinit var alarmTitle: String
    private lateinit var alarmTitleView: TextInputEditText
    private lateinit var tvLabel: TextView
    /**
     * times and isDaily mirror the loaded alarms and are passed as the starting values of
     * DhAlarmDialogAdd.
     */
    private var times = 0
    private var isDaily = false

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.headache_alarms_new_controller, container, false)

        val mRecyclerView = view.findViewById<RecyclerView>(R.id.headacheAlarmsNewRecyclerList)
        mRecyclerView.bind(adapter, this)

        switchToggle = view.findViewById<SwitchCompat>(R.id.dhLocalAlarmListRecyclerItemSwitchCompatToggle)
        tvLabel = view.findViewById(R.id.dhLocalAlarmListRecyclerItemTv)
        alarmTitleView = view.findViewById(R.id.headacheAlarmsNewEtTitle)

        view.findViewById<Button>(R.id.headacheAlarmsNewBtnSave).setOnClickListener(this)
        // In create mode Save stays disabled until onFinishAlarmDialog has requested alarms. In
        // edit mode it is enabled straight away below.
        view.findViewById<Button>(R.id.headacheAlarmsNewBtnSave).isEnabled = false
        view.findViewById<Button>(R.id.headacheAlarmsNewBtnDelete).setOnClickListener(this)
        view.findViewById<View>(R.id.headacheAlarmsNewIncludeItem).setOnClickListener(this)

        // A missing user id throws here and aborts inflation.
        userId = args.getString("extra_user_id") ?: throw IllegalArgumentException("Required value was null.")

        // The title is read once from the arguments. Text typed into the field later stays only in
        // alarmTitleView and does not update alarmTitle.
        alarmTitle = args.getString(EXTRA_ALARM_TITLE) ?: ""
        alarmTitleView.setText(alarmTitle)

        if (args.getBoolean(EXTRA_EDIT)) {
            view.findViewById<Button>(R.id.headacheAlarmsNewBtnDelete).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.headacheAlarmsNewBtnSave).isEnabled = true

        }
        return view
    }

    // The listener is detached while syncing so the programmatic change is not reported as a user toggle
    private fun setSwitchStatus(alarms: List<DhAlarm>?) {
        switchToggle.setOnCheckedChangeListener(null)
        switchToggle.isChecked = isAlarmActive(alarms)
        switchToggle.setOnCheckedChangeListener(this)
    }

    /**
     * Returns true if at least one alarm is active. A null or empty list gives false.
     */
    private fun isAlarmActive(items: List<DhAlarm>?): Boolean = items?.any { it.isAlarmActive() } ?: false

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Edit mode loads the alarms saved under this title. Create mode passes an empty title
        // instead.
        if (args.getBoolean(EXTRA_EDIT)) {
            baseActionListener?.setSubtitle(getString(R.string.headache_alarms_edit_heading))
            viewModel.getAlarms(userId, alarmTitle)
        } else {
            baseActionListener?.setSubtitle(getString(R.string.headache_alarms_add_heading))
            viewModel.getAlarms(userId, "")
        }
    }

    /**
     * Example: three alarms with a nonzero interval give isDaily false, times 3 and an enabled
     * switch. An empty list disables the switch and falls back to daily with zero times.
     */
    private fun setAlarms(alarms: List<DhAlarm>) {
        adapter.addItems(alarms)

        tvLabel.text = getBtnAddText(alarms)
        when (alarms.isEmpty()) {
            true -> {
                switchToggle.isEnabled = false
                isDaily = true
                times = 0
            }
            false -> {
                // The first alarm's interval stands for the whole group, and 0 means daily.
                isDaily = alarms[0].alarmInterval == 0
                times = alarms.size
                switchToggle.isEnabled = true
            }
        }

        setSwitchStatus(alarms)
    }


    /**
     * Example: two alarms with interval 0 combine the daily label with the quantity string for 2
     * in the display format. An empty list shows the plain set-alarm text instead.
     */
    private fun getBtnAddText(list: List<DhAlarm>): String {
        if (list.isEmpty()) {
            return getString(R.string.dh_local_alarm_btn_set)
        }

        val interval = when (list[0].alarmInterval) {
            0 -> getString(R.string.dh_local_alarm_type_daily)
            else -> getString(R.string.dh_local_alarm_type_weekly)
        }

        val times = list.size
        // resources is null while the controller has no activity, and the !! then throws.
        val timesLabel = resources?.getQuantityString(R.plurals.dh_local_alarm_label_times, times)!!

        return String.format(getString(R.string.dh_local_alarm_label_display, times, timesLabel, interval))
    }

    /**
     * A daily alarm (interval 0) opens only the time picker and reports a null day. Any other
     * interval opens the day picker after the time is chosen and reports that day. The view model
     * answers with DayTimeSet, which refreshes this row.
     */
    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        val alarm = adapter.getItem(position) as DhAlarm
        when (alarm.alarmInterval) {
            0 -> {
                RadialTimePickerDialogFragment()
                    .setStartTime(alarm.alarmHour, alarm.alarmMinute)
                    .setOnTimeSetListener { radialTimePickerDialog, hour, minute ->
                        viewModel.onAlarmClicked(alarm, position, hour, minute, null)
                    }
                    .show(fragmentManager, "HeadacheAlarmsNewController_TIME")
            }
            else -> {
                RadialTimePickerDialogFragment()
                    .setStartTime(alarm.alarmHour, alarm.alarmMinute)
                    .setOnTimeSetListener { radialTimePickerDialog, hourOfDay, minute ->
                        DhAlarmDialogDayPicker.newInstance(
                            alarm.alarmDay,
                            object : DhAlarmDialogDayPicker.Listener {
                                override fun onFinishDayPicker(day: Int) {
                                    viewModel.onAlarmClicked(alarm, position, hourOfDay, minute, day)
                                }
                            })
                            .show(fragmentManager, "DhAlarmDialogDayPicker")
                    }
                    .show(fragmentManager, "HeadacheAlarmsNewController_TIME")
            }
        }

        Timber.d("alarm: %s", alarm)
    }

    /**
     * Only the master switch is handled here. If the adapter holds no items list, the switch is
     * reset to unchecked, because isAlarmActive(null) is false and setSwitchStatus detaches the
     * listener first, so the reset does not loop back here.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.dhLocalAlarmListRecyclerItemSwitchCompatToggle -> {
                val items = adapter.items
                when (items != null) {
                    true -> {
                        viewModel.alarmToggled(items, isChecked)
                    }
                    false -> {
                        setSwitchStatus(null)
                    }
                }
            }
        }
    }

    /**
     * The daily flag and count come from the dialog, not from the stored fields, and every alarm
     * is tagged with the type "headaches_alarm". Save is enabled once creation has been requested.
     * With an empty user id only an error is logged.
     */
    override fun onFinishAlarmDialog(daily: Boolean, times: Int) {
        when (!DhUtils.isEmpty(userId)) {
            true -> {
                viewModel.createAlarms(isDaily = daily,
                    times = times,
                    type = "headaches_alarm",
                    userId = userId)
                view?.findViewById<Button>(R.id.headacheAlarmsNewBtnSave)?.isEnabled = true
            }
            false -> {
                Timber.e("Error need a user id")
            }
        }
    }

    /**
     * After one row is toggled, the master switch is recomputed from all adapter items without
     * firing onCheckedChanged.
     */
    override fun onAlarmToggled(alarm: DhAlarm) {
        setSwitchStatus(adapter.items)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.headacheAlarmsNewIncludeItem -> {
                DhAlarmDialogAdd.newInstance(isDaily, times, this).show(fragmentManager, "DhAlarmDialogAdd")
            }
            R.id.headacheAlarmsNewBtnSave -> {
                // An empty title field shows an error and sends nothing. Otherwise the view model
                // checks availability using the trimmed stored title, the child name and the
                // current field text.
                when (alarmTitleView.text.isNullOrEmpty()) {
                    true -> alarmTitleView.error = getString(R.string.headache_alarms_new_title_required)
                    false -> {
                        val title = alarmTitle.trim()
                        // A missing child name argument throws here.
                        val childName = args.getString("extra_child") ?: throw IllegalArgumentException("Required value was null.")
                        viewModel.checkTitleAvailable(title, childName, alarmTitleView.text.toString())
                    }
                }
            }
            R.id.headacheAlarmsNewBtnDelete -> {
                // Confirmation dialog. Only its positive action deletes, and it deletes the alarms
                // stored under the original title.
                Alert.DialogMessage(
                    title = Alert.Text(textResId = R.string.headache_alarms_delete_dialog_title),
                    message = Alert.Text(textResId = R.string.headache_alarms_delete_dialog_text),
                    positiveAction = Alert.Action(
                        Alert.Text(textResId = R.string.headache_alarms_delete_dialog_pos_text)
                    ) {
                        viewModel.deleteAlarms(alarmTitle)

                    },
                    negativeAction = Alert.Action(
                        Alert.Text(textResId = R.string.headache_alarms_delete_dialog_neg_text)
                    )
                ).show(v)
            }
        }
    }


    /**
     * Saved and Deleted states pop the controller only when their flag is true. Any Error state is
     * shown as a title error on the text field.
     */
    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is HeadacheAlarmsNewViewModel.State.AlarmsReceived -> {
                setAlarms(state.alarms)
            }
            is HeadacheAlarmsNewViewModel.State.AlarmsSaved -> {
                if (state.alarmsSaved) router.popController(this)
            }
            is HeadacheAlarmsNewViewModel.State.AlarmsDeleted -> {
                if (state.alarmsDeleted) router.popController(this)
            }
            is HeadacheAlarmsNewViewModel.State.DayTimeSet -> {
                adapter.notifyItemChanged(state.position)
            }
            is HeadacheAlarmsNewViewModel.State.AlarmToggled -> {
                // Replaces the adapter contents but leaves the master switch as it is. That switch
                // is updated through onAlarmToggled.
                adapter.addItems(state.alarms)
            }
            is HeadacheAlarmsNewViewModel.State.Error -> {
                alarmTitleView.error = getString(R.string.headache_alarms_new_title_error)
            }
        }
    }

    companion object {

        const val TAG = "HeadacheAlarmsNewController"
        const val EXTRA_ALARM_TITLE = "extra_alarm_title"
        private const val EXTRA_EDIT = "extra_edit"

        /**
         * The bundle keys written here are the same ones inflateView and onClick read back. userId
         * and childName are required, or those reads throw.
         */
        fun newInstance(userId: String, childName: String, alarmTitle: String, edit: Boolean): HeadacheAlarmsNewController {
            return HeadacheAlarmsNewController(
                Bundle().apply {
                    putString("extra_user_id", userId)
                    putString("extra_child", childName)
                    putString(EXTRA_ALARM_TITLE, alarmTitle)
                    putBoolean(EXTRA_EDIT, edit)
                }
            )
        }
    }
}
