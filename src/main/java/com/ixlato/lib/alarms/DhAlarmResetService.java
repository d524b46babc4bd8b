/*
 * After boot, loads every active alarm from the alarm database and registers each one with
 * AlarmManager again through DhAlarmManagerHelper, logging any query error. DhAlarmSingleton.init
 * must have run in this process, because both the database and the broadcast action come from it.
 */
package com.ixlato.lib.alarms;

import android.app.IntentService;
import android.content.Intent;

import com.ixlato.lib.alarms.db.DhAlarmRepositoryDb;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.alarms.models.DhAlarmRepository;

import io.reactivex.functions.Consumer;

import java.util.List;

import timber.log.Timber;

/**
 * Re-registers all active alarms with the AlarmManager after the device has booted
 * (see {@link Intent#ACTION_BOOT_COMPLETED}).
 */
public class DhAlarmResetService extends IntentService {

  public static final String TAG = "DhAlarmResetService";

  public DhAlarmResetService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Only boot-completed intents get past this check; any other action does nothing.
    if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) &&
        !intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
      // getAllActiveAlarms does not use the repository's type, so the empty type still returns
      // alarms of every type.
      DhAlarmRepository repository = new DhAlarmRepositoryDb("");
      final DhAlarmManagerHelper alarmManagerHelper =
          new DhAlarmManagerHelper(getApplicationContext(),
              DhAlarmSingleton.getInstance().getAction());
      // The query is live, so each later change to the table sends the full active list again, and
      // every alarm in it is reset again.
      repository.getAllActiveAlarms()
          .subscribe(new Consumer<List<DhAlarm>>() {
            @Override
            public void accept(List<DhAlarm> alarms) {
              alarmManagerHelper.resetAlarms(alarms);
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
              Timber.e(e, "Error reactivating alarms");
            }
          });
    }
  }
}
