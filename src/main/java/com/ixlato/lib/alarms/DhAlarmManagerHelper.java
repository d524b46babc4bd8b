/*
 * Turns stored alarms into AlarmManager registrations. Every set first cancels the alarm's
 * existing PendingIntent. Then, if the alarm is active, it works out the next fire time from the
 * stored day of week, hour and minute, and schedules either a repeating or a one-shot broadcast to
 * DhAlarmService. The PendingIntent is keyed by the alarm id, so set and cancel always refer to
 * the same registration. On API 23 and up both kinds are scheduled as exact one-shot alarms, so a
 * repeating alarm depends on DhAlarmService calling resetAlarm again when it fires.
 */
package com.ixlato.lib.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixlato.lib.alarms.models.DhAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helper class to manage setting/canceling/resetting alarms to/from the {@link AlarmManager}.
 */
public class DhAlarmManagerHelper {

  private Context context;
  private AlarmManager alarmManager;
  private String alarmIntentAction;

  public DhAlarmManagerHelper(Context context, AlarmManager alarmManager, String alarmIntentAction) {
    // Only the application context is kept, so a caller's Activity is not held by the helper.
    this.context = context.getApplicationContext();
    this.alarmManager = alarmManager;
    this.alarmIntentAction = alarmIntentAction;
  }

  public DhAlarmManagerHelper(Context context, String alarmIntentAction) {
    this(context, (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE), alarmIntentAction);
  }

  /**
   * Sets an Alarm to the {@link AlarmManager}.
   *
   * @param alarm to set to the system.
   */
  public void setAlarm(DhAlarm alarm) {
    // Cancelling first means an inactive alarm ends up with no registration, and an active one
    // replaces its old registration instead of adding a second.
    cancelAlarm(alarm);
    if (alarm.isAlarmActive()) {
      long systime = System.currentTimeMillis();
      // The fields below move the time within the current week, as the default locale defines the
      // week, so the result can lie before now. Seconds and milliseconds are kept from the current
      // time.
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(systime);
      calendar.set(Calendar.DAY_OF_WEEK, alarm.getAlarmDay());
      calendar.set(Calendar.HOUR_OF_DAY, alarm.getAlarmHour());
      calendar.set(Calendar.MINUTE, alarm.getAlarmMinute());
      long alarmTime = calendar.getTimeInMillis();

      if (alarm.isAlarmRepeating()) {
        setRepeatingAlarm(systime, alarmTime, alarm);
      } else {
        setNonRepeatingAlarm(systime, alarmTime, alarm);
      }
    }
  }

  public void setAlarms(List<DhAlarm> alarms) {
    for (int i = 0, size = alarms.size(); i < size; i++) {
      DhAlarm alarm = alarms.get(i);
      setAlarm(alarm);
    }
  }

  /**
   * Builds the same PendingIntent that setAlarm used, then removes it from AlarmManager and
   * cancels the PendingIntent itself. This works for an alarm that was never set too.
   */
  public void cancelAlarm(DhAlarm alarm) {
    PendingIntent pendingIntent = getPendingIntent(alarm);
    alarmManager.cancel(pendingIntent);
    pendingIntent.cancel();
  }

  public void cancelAlarms(List<DhAlarm> alarms) {
    for (int i = 0, size = alarms.size(); i < size; i++) {
      cancelAlarm(alarms.get(i));
    }
  }

  /**
   * Re-setting already cancels the old registration, so resetting is the same as setting.
   */
  public void resetAlarm(DhAlarm alarm) {
    setAlarm(alarm);
  }

  public void resetAlarms(List<DhAlarm> alarms) {
    setAlarms(alarms);
  }

  private void setRepeatingAlarm(long systime, long alarmTime, DhAlarm alarm) {
    long repeatTime = getRepeatTime(alarm.getAlarmInterval());

    // Rolls the time forward to the first occurrence after now. For example, a weekly Monday 9:00
    // alarm checked on Wednesday at 10:00 is moved by one week to next Monday. A daily alarm is
    // moved one day at a time until it passes now.
    while (alarmTime <= systime) {
      alarmTime += repeatTime;
    }

    PendingIntent pendingIntent = getPendingIntent(alarm);

    // This path fires only once and ignores repeatTime, so the alarm must be set again after it
    // fires.
    if (isMarshmallowOrGreater()) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    } else {
      alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime, repeatTime,
          pendingIntent);
    }
  }

  private void setNonRepeatingAlarm(long systime, long alarmTime, DhAlarm alarm) {
    // A one-shot time that has already passed this week is dropped rather than moved to next week,
    // and the cancel in setAlarm leaves nothing registered.
    if (alarmTime <= systime) {
      return;
    }

    PendingIntent pendingIntent = getPendingIntent(alarm);

    if (isMarshmallowOrGreater()) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }
  }

  private boolean isMarshmallowOrGreater() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
  }

  /**
   * DAY gives 86,400,000 ms and WEEK gives 604,800,000 ms. Any other interval throws, which ends
   * setAlarm and stops setAlarms before the remaining alarms.
   */
  private long getRepeatTime(int alarmInterval) {
    switch (alarmInterval) {
      case DhAlarm.Interval.DAY:
        return TimeUnit.DAYS.toMillis(1);
      case DhAlarm.Interval.WEEK:
        return TimeUnit.DAYS.toMillis(1) * 7;
      default:
        throw new IllegalStateException(
            "Error alarm interval: " + alarmInterval +
                " is not supported cannot calcuate the Repeat time");
    }
  }

  private PendingIntent getPendingIntent(DhAlarm alarm) {
    int alarmId = alarm.getAlarmId();
    String userId = alarm.getUserId();
    String alarmType = alarm.getAlarmType();
    Intent intent =
        DhAlarmService.getLaunchIntent(context, userId, alarmType, alarmId).setAction(alarmIntentAction);
    // Intents that differ only in extras count as the same PendingIntent, so the request code
    // alarmId keeps alarms apart. FLAG_UPDATE_CURRENT writes the latest extras into an existing
    // one.
    return PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
