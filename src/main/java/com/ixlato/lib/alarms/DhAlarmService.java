package com.ixlato.lib.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.alarms.db.DhAlarmRepositoryDb;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.alarms.models.DhAlarmImpl;
import com.ixlato.lib.alarms.models.DhAlarmRepository;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Collections;

import timber.log.Timber;

/**
 * Alarm Service that will be kicked off from the AlarmManager. This is the Broadcast intent that
 * the manager will fire on alarm.
 * <p/>
 * IMPORTANT Must be declared in the Manifest with an intent filter for the action returned by
 * {@link DhAlarmSingleton#getAction()}, see {@link DhAlarmSingleton}.
 */
public class DhAlarmService extends BroadcastReceiver {

  public static final String TAG = "DhAlarmService";

  private static final String EXTRA_USER_ID = "extra_user_id";
  private static final String EXTRA_TYPE = "extra_type";
  private static final String EXTRA_ID = "extra_id";

  private DhAlarmManagerHelper alarmManagerHelper;
  private DhAlarmRepository repository;

  public static Intent getLaunchIntent(Context context, String userId, String type, int alarmId) {

    return new Intent(context, DhAlarmService.class)
        .putExtra(EXTRA_ID, alarmId)
        .putExtra(EXTRA_TYPE, type)
        .putExtra(EXTRA_USER_ID, userId);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // After a reboot DhAlarmResetService arms the stored alarms again.
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      context.startService(new Intent(context, DhAlarmResetService.class).setAction(intent.getAction()));
      return;
    }
    // Only intents that carry the action from DhAlarmSingleton are handled.
    if (!intent.getAction().equals(DhAlarmSingleton.getInstance().getAction())) {
      return; // if we got here the intent was not setup correctly
    }
    final String userId = intent.getStringExtra(EXTRA_USER_ID);
    final String type = intent.getStringExtra(EXTRA_TYPE);
    // 0 is the default when the extra is absent, so it is treated as missing.
    final int alarmId = intent.getIntExtra(EXTRA_ID, 0);
    if (alarmId == 0) {
      throw new IllegalArgumentException("Error need to have a valid alarmId. alarmId:" + alarmId);
    }

    // The intent's own action is reused so that the PendingIntents built here match the ones that
    // scheduled the alarm, which lets cancel find them.
    alarmManagerHelper = new DhAlarmManagerHelper(context, intent.getAction());

    repository = new DhAlarmRepositoryDb(type);

    // The query stays live and re-emits on table changes. take(1) handles only the current row, so
    // the save below does not trigger the handler again.
    // A missing row completes the query empty; an inactive stub from the extras then takes its
    // place, so the filter below still cancels the system alarm.
    repository.getAlarm(alarmId)
        .take(1)
        .defaultIfEmpty(new DhAlarmImpl.Builder().userId(userId).type(type).alarmId(alarmId).build())
        .filter(new Predicate<DhAlarm>() {
          @Override
          public boolean test(DhAlarm alarm) {
            if (alarm != null && alarm.isAlarmActive()) {

              // Repeating alarms are rescheduled here because on Marshmallow and later they were
              // set as one-shot exact alarms.
              if (alarm.isAlarmRepeating()) {
                alarmManagerHelper.resetAlarm(alarm);
              } else {
                // One-shot alarms are cancelled and stored as inactive, so a boot reset does not
                // restore them.
                alarmManagerHelper.cancelAlarm(alarm);
                alarm.setAlarmActive(false);
                repository.saveOrUpdateAlarms(Collections.singletonList(alarm))
                    .subscribe(new Consumer<Boolean>() {
                      @Override
                      public void accept(Boolean saved) {
                      }
                    }, new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable e) {
                        Timber.e(e, "Error deactivating alarm");
                      }
                    });
              }
              return true;
            }

            // When no active row exists, a stub built from the extras cancels the system alarm by
            // its id.
            alarmManagerHelper.cancelAlarm(new DhAlarmImpl.Builder()
                .userId(userId)
                .type(type)
                .alarmId(alarmId)
                .build());
            return false;
          }
        })
        .subscribe(new Consumer<DhAlarm>() {
          @Override
          public void accept(DhAlarm alarm) {
            if (alarm != null) {
              // The handler for the alarm's type runs after rescheduling or deactivation.
              DhAlarmSingleton.getInstance().getHandler(alarm.getAlarmType()).handleAlarm(alarm);
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) {
            Timber.e(e, "Error getting alarm userId "
                + userId
                + " type "
                + type
                + " alarmId "
                + alarmId);
          }
        });
  }
}
