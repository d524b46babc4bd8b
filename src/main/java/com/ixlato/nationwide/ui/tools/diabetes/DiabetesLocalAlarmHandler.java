/*
 * Handles a fired diabetes alarm by building a DiabetesAlarmNotification for it and sending it
 * straight away. The handler is plugged into the alarm library's singleton as its action handler,
 * and the second constructor gets the NotificationManager from the system service.
 */
package com.ixlato.nationwide.ui.tools.diabetes;

import android.app.NotificationManager;
import android.content.Context;

import com.ixlato.lib.alarms.DhAlarmSingleton;
import com.ixlato.lib.alarms.models.DhAlarm;
import com.ixlato.nationwide.notifications.DiabetesAlarmNotification;

public class DiabetesLocalAlarmHandler implements DhAlarmSingleton.AlarmActionHandler {

    public static final String TAG = "DiabetesLocalAlarmHandler";

    private Context context;
    private NotificationManager notificationManager;

    public DiabetesLocalAlarmHandler(Context context, NotificationManager notificationManager) {
        // Stores the application context so the handler does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.notificationManager = notificationManager;
    }

    public DiabetesLocalAlarmHandler(Context context) {
        this(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Override
    public void handleAlarm(DhAlarm alarm) {
        // A new notification object is created for each alarm.
        new DiabetesAlarmNotification(context, alarm).send();
    }
}
