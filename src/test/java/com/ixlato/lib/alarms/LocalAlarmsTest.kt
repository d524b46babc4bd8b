/*
 * Drives headache reminders end to end under Robolectric. The edit view model saves alarms through
 * the repository, which the test reads back, and the main view model lists them. The shadow alarm
 * manager shows what got armed. The second test saves one alarm directly and arms it with the
 * alarm helper. It then fires the alarm's PendingIntent into the receiver, checks the posted
 * notification and the re-armed alarm, and replays a boot broadcast through the reset service.
 * Asynchronous steps are awaited with idleUntil before each assertion.
 */
package com.ixlato.lib.alarms

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.ixlato.lib.alarms.db.DhAlarmRepositoryDb
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.alarms.models.DhAlarmImpl
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.headacheAlarms.ui.create.HeadacheAlarmsNewViewModel
import com.ixlato.lib.nchmc.headacheAlarms.ui.main.HeadacheAlarmsMainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.ixlato.nationwide.AppDriver.idleUntil

/** Local alarms (lib/alarms) and the headache reminders built on them. */
@RunWith(RobolectricTestRunner::class)
class LocalAlarmsTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Shadow of the system AlarmManager. Its scheduledAlarms list is what the assertions count,
     * and the second test clears it between steps so each count covers one step only.
     */
    private val alarmManager = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * Opened on the same type string that the view models are given, so stored() sees the rows
     * they write.
     */
    private val repository = DhAlarmRepositoryDb("headaches_alarm")

    /**
     * blockingFirst takes only the first emission of the alarm stream, so each call is a snapshot
     * of the store at that moment.
     */
    private fun stored(userId: String) = repository.getAlarms(userId).blockingFirst()

    @Test
    fun headacheReminders_createEditSwitchDelete() {
        val edit = koin.get<HeadacheAlarmsNewViewModel>()
        val states = mutableListOf<HeadacheAlarmsNewViewModel.State>()
        // Every emitted state is kept, and the steps below judge each call by states.last().
        edit.stateObservable.subscribe { states += it }
        edit.getAlarms("501", "")
        // Waits until loading user 501's alarms has emitted, before any alarms are built.
        idleUntil("alarms") { states.isNotEmpty() }

        edit.createAlarms(isDaily = true, times = 2, type = "headaches_alarm", userId = "501")
        // The cast reads states.last() right after createAlarms with no idling, so AlarmsReceived
        // must be emitted synchronously.
        val created = (states.last() as HeadacheAlarmsNewViewModel.State.AlarmsReceived).alarms
        edit.alarmToggled(created, true)
        // An empty first argument saves the two daily alarms as new ones under the title
        // "Morning". Both were toggled on, so two alarms get armed.
        edit.checkTitleAvailable("", "Emma", "Morning")
        idleUntil("save") { states.last() is HeadacheAlarmsNewViewModel.State.AlarmsSaved }
        assertEquals(listOf("Morning", "Morning"), stored("501").map { it.alarmTitle })
        assertEquals(2, alarmManager.scheduledAlarms.size)

        var listed: HeadacheAlarmsMainViewModel.State.UserAlarmsReceived? = null
        koin.get<HeadacheAlarmsMainViewModel>().apply {
            stateObservable.subscribe { listed = it as HeadacheAlarmsMainViewModel.State.UserAlarmsReceived }
            getAlarms("501")
        }
        idleUntil("list") { listed != null }
        // The two stored alarms share one title and come back as a single listed row.
        assertEquals(listOf("Morning"), listed!!.alarms.map { it.title })

        // Edit: one weekly reminder, switched off, replaces the two daily ones.
        val editAgain = koin.get<HeadacheAlarmsNewViewModel>()
        // Cleared so that isNotEmpty and last() below reflect this view model's states.
        states.clear()
        editAgain.stateObservable.subscribe { states += it }
        editAgain.getAlarms("501", "Morning")
        idleUntil("alarms of the title") { states.isNotEmpty() }
        editAgain.createAlarms(isDaily = false, times = 1, type = "headaches_alarm", userId = "501")
        // Passing "Morning" as the first argument replaces the alarms saved under it. The one
        // weekly alarm was never toggled on, so the store holds interval 1 and nothing stays
        // armed.
        editAgain.checkTitleAvailable("Morning", "Emma", "Morning")
        idleUntil("save") { states.last() is HeadacheAlarmsNewViewModel.State.AlarmsSaved }
        assertEquals(listOf(1), stored("501").map { it.alarmInterval })
        assertEquals(0, alarmManager.scheduledAlarms.size)

        // Delete, from the reminder opened again.
        val delete = koin.get<HeadacheAlarmsNewViewModel>()
        states.clear()
        delete.stateObservable.subscribe { states += it }
        delete.getAlarms("501", "Morning")
        idleUntil("alarms to delete") { states.isNotEmpty() }
        // Deletes by title the alarms that getAlarms loaded under "Morning"; the store for user
        // 501 must then be empty.
        delete.deleteAlarms("Morning")
        idleUntil("delete") { states.last() is HeadacheAlarmsNewViewModel.State.AlarmsDeleted }
        assertTrue(stored("501").isEmpty())
    }

    @Test
    fun localAlarm_firesToReceiver_isRearmedAndHandled_andRearmedAfterReboot() {
        // A repeating, active alarm at 7:00 for user 777, built without the view models.
        val alarm = DhAlarmImpl.Builder().type("headaches_alarm").userId("777").day(8).interval(0)
            .hour(7).minute(0).active(true).repeating(true).title("Evening check").child("Emma").build()
        repository.saveOrUpdateAlarms(listOf<DhAlarm>(alarm)).blockingFirst()
        // Read back from the store so that setAlarm receives the saved copy rather than the built
        // object.
        val saved = stored("777").single()
        // The helper is given the singleton's action, which becomes the action of the fired
        // broadcast; single() also asserts exactly one alarm was armed.
        DhAlarmManagerHelper(app, DhAlarmSingleton.getInstance().action).setAlarm(saved)
        val scheduled = alarmManager.scheduledAlarms.single()
        assertTrue(scheduled.triggerAtTime > System.currentTimeMillis())

        // The system fires the PendingIntent: the broadcast reaches the receiver the manifest declares.
        val fired = shadowOf(scheduled.operation).savedIntent
        // Asks the manifest which receivers take the fired action; single() fails if there is more
        // than one.
        val receivers = app.packageManager.queryBroadcastReceivers(Intent(fired.action), 0)
        assertEquals(DhAlarmService::class.java.name, receivers.single().activityInfo.name)
        // Cleared so the count after onReceive shows only the alarm re-armed by handling it.
        alarmManager.scheduledAlarms.clear()
        DhAlarmService().onReceive(app, fired)
        // The app's headache handler posts the reminder.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        idleUntil("handler") { notifications.allNotifications.isNotEmpty() }
        assertEquals("Evening check", shadowOf(notifications.allNotifications.single()).contentTitle)
        // After firing, the repeating alarm is armed again exactly once.
        assertEquals(1, alarmManager.scheduledAlarms.size)

        // After a reboot the receiver hands BOOT_COMPLETED to the reset service, which re-arms it.
        alarmManager.scheduledAlarms.clear()
        DhAlarmService().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // The receiver does not re-arm alarms itself; it starts the reset service, whose intent is
        // popped here.
        val service = shadowOf(app).nextStartedService
        assertEquals(DhAlarmResetService::class.java.name, service.component!!.className)
        // Robolectric does not run started services on its own, so the IntentService is built from
        // that intent and its command is run by hand.
        Robolectric.buildIntentService(DhAlarmResetService::class.java, service).create().startCommand(0, 1)
        idleUntil("re-armed") { alarmManager.scheduledAlarms.isNotEmpty() }
    }
}
