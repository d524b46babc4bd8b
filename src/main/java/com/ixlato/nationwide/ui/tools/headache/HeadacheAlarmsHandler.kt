package com.ixlato.nationwide.ui.tools.headache

import android.content.Context
import com.ixlato.lib.alarms.DhAlarmSingleton
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.nationwide.notifications.HeadacheAlarmsNotification

/**
 * A [DhAlarmSingleton.AlarmActionHandler] implementation for a headache alarms.
 *
 * @constructor Constructs a new [HeadacheAlarmsHandler] instance.
 *
 * @param context A [Context] reference.
 */
class HeadacheAlarmsHandler(val context: Context) :
    DhAlarmSingleton.AlarmActionHandler  {

    companion object {

        /**
         * [String] tag identifying this class.
         */
        const val TAG  = "HeadacheAlarmsHandler"
    }

    /**
     * Each alarm becomes exactly one notification, built from that alarm. No other state is
     * touched here.
     */
    override fun handleAlarm(alarm: DhAlarm) {
        HeadacheAlarmsNotification(context, alarm)
            .send()
    }

}
