/*
 * Opens the diabetes screens after a diabetes alarm notification is tapped. The intent carries the
 * alarm and user ids, and onCreate fails if the alarm id is missing. If the lifecycle tracker
 * lists no activities or just one, it builds the home, child, dashboard and settings stack at
 * once. If the journal is already started, it closes itself. Otherwise it asks in a dialog whether
 * to leave for that stack.
 */
package com.ixlato.nationwide.ui.tools.diabetes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.TaskStackBuilder;

import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.component.DhLifecycleTracker;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.nchmc.tools.ui.diabetes.journal.DiabetesJournalActivity;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsActivity;
import com.ixlato.nationwide.NationwideSingleton;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.child.view.ChildViewActivity;
import com.ixlato.nationwide.ui.home.HomeActivity;
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenActivity;
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenInteractor;

import java.util.List;

public class DiabetesNotificationHandlerActivity extends DhBaseActivity {

    private static final String EXTRA_USER_ID = "extra_user_id";
    private static final String EXTRA_ALARM_ID = "extra_alarm_id";


    private AlertDialog mDialog;

    /**
     * The alarm id and user id are the two extras onCreate reads back.
     */
    public static Intent getLaunchIntent(Context context, DhAlarm alarm) {
        return new Intent(context, DiabetesNotificationHandlerActivity.class)
                .putExtra(EXTRA_ALARM_ID, alarm.getAlarmId())
                .putExtra(EXTRA_USER_ID, alarm.getUserId());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        // A missing extra reads as the default 0; for example, an intent without EXTRA_ALARM_ID
        // gives 0, which fails the check below and throws.
        int alarmId = intent.getIntExtra(EXTRA_ALARM_ID, 0);
        if (alarmId <= 0) {
            throw new IllegalArgumentException("Error alarmId: " + alarmId + " is not valid");
        }
        final String userId = intent.getStringExtra(EXTRA_USER_ID);

        NationwideSingleton singleton = NationwideSingleton.getInstance();
        List<DhLifecycleTracker.Tracker> trackers = singleton.getLifecycleTracker().getCurrentActivities();
        // The check on at most one tracked activity decides whether to skip the dialog and launch
        // the stack directly.
        if(trackers == null || trackers.isEmpty() || trackers.size() == 1){
            launchStack(this, userId);
            return;
        }

        // If the diabetes journal is already in the foreground, just close this screen
        DhLifecycleTracker.Tracker tracker = trackers.get(trackers.size() - 1);
        // Compares the last tracked entry's class name with the journal's canonical name and
        // requires the STARTED state; a stopped journal still gets the dialog.
        if(tracker != null && tracker.getState() == DhLifecycleTracker.State.STARTED && tracker.getClzz().equals(DiabetesJournalActivity.class.getCanonicalName())) {
            finish();
            return;
        }

        // Not cancelable, so only the two buttons close it: negative finishes this screen,
        // positive launches the stack.
        mDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.nch_tools_diabetes_journal_alarm_dialog_title)
                .setMessage(R.string.nch_tools_diabetes_journal_alarm_dialog_message)
                .setNegativeButton(R.string.nch_tools_diabetes_journal_alarm_dialog_btn_neg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setPositiveButton(R.string.nch_tools_diabetes_journal_alarm_dialog_btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The application context is used for the stack launch, so the new task is
                        // not tied to this dialog's activity.
                        Context context = getApplicationContext();
                        launchStack(context, userId);
                    }
                }).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-visible dialog on destroy avoids leaking its window.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * The user id is passed as activityId and used for the settings, child view and dashboard
     * intents alike.
     */
    private void launchStack(Context context, String activityId){
        Intent settingsIntent = DiabetesSettingsActivity
                .getLaunchIntentDecision(context, activityId);
        Intent homeIntent = HomeActivity.getLaunchIntent(context, false);
        Intent childViewIntent = ChildViewActivity.getLaunchIntent(context, activityId);
        Intent dashboardIntent = ToolsHomescreenActivity.getLaunchIntent(context,
                ToolsHomescreenInteractor.Module.DIABETES.getModuleId(), "",
                activityId, "");
        // TaskStackBuilder starts the intents as one task in this order, so settings is shown on
        // top and Back returns through the dashboard, child view and home.
        TaskStackBuilder.create(context)
                .addNextIntent(homeIntent)
                .addNextIntent(childViewIntent)
                .addNextIntent(dashboardIntent)
                .addNextIntent(settingsIntent)
                .startActivities();
    }

}
