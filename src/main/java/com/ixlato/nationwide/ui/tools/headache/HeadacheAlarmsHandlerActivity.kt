/*
 * Opened when a headache alarm fires. It reads the alarm id and user id placed by getLaunchIntent
 * and rejects invalid values. It then builds a back stack of home, child view, headache tools
 * homescreen and headache alarms screen. When more than one tracked activity is open, a
 * non-cancellable dialog asks first: the positive button builds the stack and the negative one
 * finishes. The dialog is held in a field so onDestroy can dismiss it.
 */
package com.ixlato.nationwide.ui.tools.headache

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.TaskStackBuilder
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.nchmc.headacheAlarms.ui.HeadacheAlarmsActivity
import com.ixlato.nationwide.NationwideSingleton
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.child.view.ChildViewActivity
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenActivity
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenInteractor

class HeadacheAlarmsHandlerActivity: DhBaseActivity() {
    companion object {
        const val EXTRA_ALARM_ID = "extra_alarm_id"
        const val EXTRA_CHILD_NAME = "extra_child_name"

        /**
         * Packs the alarm id, user id and child name. onCreate requires the first two, and the
         * child name may be absent.
         */
        fun getLaunchIntent(context: Context, alarm: DhAlarm): Intent {
            return Intent(context, HeadacheAlarmsHandlerActivity::class.java).apply {
                putExtra(EXTRA_ALARM_ID, alarm.alarmId)
                putExtra("extra_user_id", alarm.userId)
                putExtra(EXTRA_CHILD_NAME, alarm.child)
            }
        }
    }
    var dialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id defaults to 0, so require throws IllegalArgumentException for missing, zero
        // or negative ids.
        val alarmId = intent.getIntExtra(EXTRA_ALARM_ID, 0)
        require(alarmId > 0) {
            "Error, alarmId: $alarmId is not valid"
        }
        // Throws IllegalStateException when the user id extra is absent.
        val userId = requireNotNull(intent.getStringExtra("extra_user_id"))
        val tracker = NationwideSingleton.getInstance().getLifecycleTracker()
        val trackers = tracker.getCurrentActivities()
        // Ask first when other activities are already open, otherwise launch directly
        if (!trackers.isNullOrEmpty() && trackers.size != 1) {
            val title = Alert.Text(textResId = R.string.nch_tools_diabetes_journal_alarm_dialog_title)
            val message = Alert.Text(textResId = R.string.nch_tools_diabetes_journal_alarm_dialog_message)
            val negativeText = Alert.Text(textResId = R.string.nch_tools_diabetes_journal_alarm_dialog_btn_neg)
            val negativeAction = Alert.Action(negativeText) { finish() }
            val positiveText = Alert.Text(textResId = R.string.nch_tools_diabetes_journal_alarm_dialog_btn_pos)
            val positiveAction = Alert.Action(positiveText) { launchStack(applicationContext, userId) }
            this.dialog = Alert.DialogMessage(
                title = title,
                message = message,
                positiveAction = positiveAction,
                negativeAction = negativeAction,
                cancellable = false
            )
                .show(rootView)
        } else {
            launchStack(this, userId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing before the reference is dropped, so its window
        // does not outlive the activity.
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
        dialog = null
    }

    /**
     * The first intent added becomes the bottom of the stack. Back from the headache screen
     * returns to the tools homescreen, then the child view, then home.
     */
    private fun launchStack(context: Context, userId: String) {
        val headacheActivity = HeadacheAlarmsActivity.getLaunchIntent(
            context,
            childName = intent.getStringExtra(EXTRA_CHILD_NAME).orEmpty(),
            userId = userId
        )
        val homeActivity = HomeActivity.getLaunchIntent(context, false)
        val childViewActivity = ChildViewActivity.getLaunchIntent(context, userId)
        // Module name and child name are passed empty, so only the headache module id and the
        // child id identify this screen.
        val toolsActivity = ToolsHomescreenActivity.getLaunchIntent(
            context = context,
            moduleId = ToolsHomescreenInteractor.Module.HEADACHE.moduleId,
            moduleName = "",
            childId = userId,
            childName = ""
        )
        TaskStackBuilder.create(context)
            .addNextIntent(homeActivity)
            .addNextIntent(childViewActivity)
            .addNextIntent(toolsActivity)
            .addNextIntent(headacheActivity)
            .startActivities()
    }
}
