/*
 * Process-wide setup for the alarm library. It holds the broadcast action that DhAlarmService
 * listens for, the SqlBrite database wrapping the alarm SQLite file, and the alarm handlers keyed
 * by alarm type. init must run before getInstance, the repository's one-argument constructor, the
 * receiver or the reset service, since each of them reads this instance. init builds the instance,
 * prefixes the action with the package name, opens the database on the IO scheduler, checks that a
 * receiver resolves the action, and enables the reset component. Calling init again replaces the
 * instance together with its database wrapper.
 */
package com.ixlato.lib.alarms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixlato.lib.alarms.db.DhAlarmSqlOpenHelper;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Requires Setup: <ol> <li>Setup the receiver in your manifest with an intent filter for the
 * action {@code <package name>.<postfix>}:
 * <pre>
 *   {@code
 *   <receiver
 *     android:name="com.ixlato.lib.alarms.DhAlarmService"
 *     android:enabled="true"
 *     android:exported="false">
 *     <intent-filter>
 *       <action android:name="my.package.postfix" />
 *     </intent-filter>
 *   </receiver>
 *   }
 * </pre>
 * <li>Inside your app.(onCreate) call init:</li>
 * <pre>
 *   {@code
 *   DhAlarmSingleton.init(getApplicationContext(), new DhAlarmSingleton.Builder()
 *     .actionPostFix("postfix")
 *     .addHandler("TIME_TO_BREAK", new DhAlarmSingleton.AlarmActionHandler() {
 *       @Override
 *       public void handleAlarm(DhAlarm alarm) {
 *         // do something
 *       }
 *     }));
 *   }
 * </pre>
 *
 * </ol> Holds the alarm database and the alarm handlers, and checks that init was called and the
 * receiver is set up.
 */
public class DhAlarmSingleton {

  /**
   * Stays null until init, and getInstance throws until then.
   */
  private static DhAlarmSingleton ourInstance;

  private BriteDatabase db;
  /**
   * This is the Builder's own map, not a copy.
   */
  private Map<String, AlarmActionHandler> handlers;
  /**
   * Holds only the postfix until init replaces it with the full action.
   */
  private String action;

  public static DhAlarmSingleton getInstance() {
    if (ourInstance == null) {
      throw new IllegalStateException("Error need to call init");
    }

    return ourInstance;
  }

  public BriteDatabase getDb() {
    return db;
  }

  public AlarmActionHandler getHandler(String type) {
    // Returns null for a type that has no registered handler.
    return handlers.get(type);
  }

  public String getAction() {
    return action;
  }

  public static void init(Context context, DhAlarmSingleton.Builder builder) {
    ourInstance = builder.build();
    // For example, package com.example.app with postfix "alarm" gives "com.example.app.alarm".
    ourInstance.action = context.getPackageName() + '.' + ourInstance.action;

    ourInstance.db =
        new SqlBrite.Builder().build().wrapDatabaseHelper(new DhAlarmSqlOpenHelper(context.getApplicationContext()),
                IObservableSchedulerRx2Compat.getIo());

    // ourInstance is already assigned when this throws, so getInstance no longer fails after this
    // point.
    if (!isActionAvailable(context, new Intent(ourInstance.getAction()))) {
      throw new IllegalStateException(
          "the intent filter for the DhAlarmService is not setup right it should be: "
              + ourInstance.getAction());
    }

    // Turns on the DhAlarmResetService component and keeps the running app process alive while
    // doing so.
    ourInstance.setBootService(context, true);
  }

  /**
   * Any receiver in the package whose filter matches the action passes this check; nothing
   * confirms that the receiver is DhAlarmService.
   */
  private static boolean isActionAvailable(Context context, Intent intent) {
    return context.getPackageManager()
        .queryBroadcastReceivers(intent,
            PackageManager.GET_RESOLVED_FILTER)
        .size() > 0;
  }

  private void setBootService(Context context, boolean enable) {
    ComponentName receiver = new ComponentName(context, DhAlarmResetService.class);
    PackageManager pm = context.getPackageManager();

    pm.setComponentEnabledSetting(receiver,
        enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
  }

  private DhAlarmSingleton(DhAlarmSingleton.Builder builder) {
    this.handlers = builder.handlers;
    this.action = builder.actionPostFix;
  }

  private DhAlarmSingleton() {
  }

  public static final class Builder {
    private String actionPostFix;
    private Map<String, AlarmActionHandler> handlers = new HashMap<>();

    public Builder() {
    }

    /**
     * Adding a second handler for the same type replaces the first one.
     */
    public Builder addHandler(String type, AlarmActionHandler handler) {
      handlers.put(type, handler);
      return this;
    }

    public Builder actionPostFix(String actionPostFix) {
      this.actionPostFix = actionPostFix;
      return this;
    }

    /**
     * A missing or empty postfix fails the build. No handlers only logs an error, and alarms of
     * any type then get no handler.
     */
    public DhAlarmSingleton build() {
      if (DhUtils.isEmpty(actionPostFix)) {
        throw new IllegalArgumentException("Error no action, call action(String)");
      }
      if (handlers.isEmpty()) {
        Timber.e("Error no local alarm handlers setup");
      }

      return new DhAlarmSingleton(this);
    }
  }

  /**
   * DhAlarmService calls this with the stored alarm after it has already re-armed or deactivated
   * that alarm.
   */
  public interface AlarmActionHandler {
    void handleAlarm(DhAlarm alarm);
  }
}
