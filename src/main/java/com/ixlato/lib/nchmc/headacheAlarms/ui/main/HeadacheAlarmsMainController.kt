/*
 * Lists a child's headache alarms and opens the screen for adding or editing one. newInstance
 * packs the user id and child name into the args bundle. inflateView wires the add button and row
 * clicks, then copies both args into fields. onAttach then sets the subtitle and asks the view
 * model for alarms. The view model answers through onStateChange, which either shows the
 * empty-state layout or fills the adapter.
 */
package com.ixlato.lib.nchmc.headacheAlarms.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.di.viewModel
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmDhBaseController
import com.ixlato.lib.nchmc.headacheAlarms.R
import com.ixlato.lib.nchmc.headacheAlarms.ui.HeadacheAlarmsActivity.Companion.EXTRA_CHILD
import com.ixlato.lib.nchmc.headacheAlarms.ui.HeadacheAlarmsActivity.Companion.EXTRA_USER_ID
import com.ixlato.lib.nchmc.headacheAlarms.ui.create.HeadacheAlarmsNewController
import com.ixlato.lib.nchmc.headacheAlarms.ui.main.adapter.HeadacheAlarmsListItem

import kotlinx.android.synthetic.main.headache_alarms_main_controller.view.*

import kotlin.LazyThreadSafetyMode

class HeadacheAlarmsMainController(args: Bundle) : MvvmDhBaseController<HeadacheAlarmsMainViewModel>(args), View.OnClickListener {

    /**
     * Delegated view model whose results arrive as states in onStateChange.
     */
    override val viewModel: HeadacheAlarmsMainViewModel by viewModel()
    /**
     * Lateinit fields set in inflateView; onAttach reads them, so it relies on inflateView having
     * run first, otherwise UninitializedPropertyAccessException is thrown.
     */
    private lateinit var childName: String
    private lateinit var userId: String

    /**
     * Built on first access with no locking, so it must be used from a single thread.
     */
    val adapter by lazy(LazyThreadSafetyMode.NONE) { DhSimpleRecyclerAdapter<HeadacheAlarmsListItem>(context) }

    companion object {
        /**
         * Uses the same keys as the activity extras, so one pair of constants serves both bundles.
         */
        fun newInstance(userId: String, childName: String) : HeadacheAlarmsMainController {
            val args = Bundle().apply {
                putString(EXTRA_USER_ID, userId)
                putString(EXTRA_CHILD, childName)
            }
            return HeadacheAlarmsMainController(args)
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.headache_alarms_main_controller, container, false)
        view.headacheAlarmsMainBtnAddAlarm.setOnClickListener(this)
        val recyclerView = view.headacheAlarmsMainRecycler
        // A row click opens the edit screen for that row's position with edit set to true.
        recyclerView.bind(adapter, object : RecyclerItemClickSupport.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
                pushToAddAlarmController(position, true)
            }
        })
        // A missing argument throws IllegalArgumentException here, before the view is returned.
        userId = requireNotNull(args.getString(EXTRA_USER_ID))
        childName = requireNotNull(args.getString(EXTRA_CHILD))
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        baseActionListener?.setSubtitle(getString(R.string.headache_alarms_child_alarm_heading, childName))
        // Runs on every attach, so alarms are requested again each time this view is shown.
        viewModel.getAlarms(userId)
    }

    override fun onStateChange(state: Mvvm.State) {
        // Only UserAlarmsReceived is handled, and other states are ignored.
        when(state) {
            is HeadacheAlarmsMainViewModel.State.UserAlarmsReceived -> {
                // Both a null list and an empty list show the empty state and empty the adapter.
                if (state.alarms.isNullOrEmpty()) {
                    view?.headacheAlarmsMainLayoutEmptyState?.visibility = View.VISIBLE
                    adapter.clear(true)
                } else {
                    view?.headacheAlarmsMainLayoutEmptyState?.visibility = View.GONE
                    adapter.addItems(state.alarms)
                }
            }
        }
    }

    /**
     * A null position means a new alarm, so time stays empty. Otherwise time is the title of the
     * adapter item at that position: tapping row 2 sends item 2's title together with edit true.
     */
    private fun pushToAddAlarmController(position: Int?, edit: Boolean) {
        var time = ""
        position?.let {
            time = adapter.getItem(it).title
        }
        // Reads the ids from args again rather than from the fields.
        baseActionListener?.pushController(HeadacheAlarmsNewController.newInstance(
                requireNotNull(args.getString(EXTRA_USER_ID)),
                requireNotNull(args.getString(EXTRA_CHILD)),
                time,
                edit))
    }

    override fun onClick(v: View) {
        // Only the add button is matched, and it opens the screen with no time and edit false.
        when(v) {
            v.headacheAlarmsMainBtnAddAlarm -> pushToAddAlarmController(null, false)
        }
    }
}
