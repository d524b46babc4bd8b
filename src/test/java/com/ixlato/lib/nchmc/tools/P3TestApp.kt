package com.ixlato.lib.nchmc.tools

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.ixlato.lib.alarms.DhAlarmSingleton
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.component.di.aclModule
import com.ixlato.lib.duktape.javascriptCoreModule
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.settings.SettingsProvider
import com.ixlato.lib.nchmc.settings.settingsModule
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.EpilepsyChecklistProvider
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.epilepsyChecklistModule
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesEntryCalculationProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesEntryTextFieldProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesNumberDecimalFieldProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesInsulinReminderProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesLeftRightQuestionProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesPrettyQuestionProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesTopBottomQuestionProperties
import com.ixlato.lib.rxscheduler.rxSchedulerModule
import com.ixlato.stubserver.StubServer
import com.jakewharton.threetenabp.AndroidThreeTen
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * Stands in for NationwideApplication in P3's tests until that class compiles: starts Koin with the
 * modules it lists for the journals and tool kits (javascriptCoreModule, rxSchedulerModule,
 * journalsModule, settingsModule, epilepsyChecklistModule, with aclModule for the base screens),
 * registers the diabetes form properties and the local alarms as it does, and binds what the host's own modules give
 * (providers pointed at the stand-in server, OkHttpClient, error handlers).
 */
class P3TestApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
        // The build does not package the threetenabp AAR's assets (TZDB.dat), so zone rules other
        // than UTC cannot load here; UTC needs none.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        val baseUrl = server.baseUrl()
        stopKoin()
        startKoin {
            androidContext(this@P3TestApp)
            modules(
                aclModule + javascriptCoreModule + rxSchedulerModule + journalsModule + settingsModule +
                    epilepsyChecklistModule + module {
                        single { OkHttpClient() }
                        single<JournalProvider> { object : JournalProvider { override val baseUrl = baseUrl } }
                        single<SettingsProvider> { object : SettingsProvider { override val baseUrl = baseUrl } }
                        single<Mvp.ErrorHandler> { object : Mvp.ErrorHandler { override fun onError(e: Throwable) = e.toString() } }
                        single<Mvvm.ErrorHandler> { object : Mvvm.ErrorHandler { override fun onError(e: Throwable) = e.toString() } }
                        single<EpilepsyChecklistProvider> {
                            object : EpilepsyChecklistProvider {
                                override fun getLocationLaunchIntent(locationId: String) =
                                    Single.just(Intent("location").putExtra("id", locationId))
                            }
                        }
                    }
            )
        }
        // As NationwideApplication does, with a handler that records the insulin reminders it is handed.
        DhAlarmSingleton.init(this, DhAlarmSingleton.Builder()
            .actionPostFix("LOCAL_ALARMS")
            .addHandler("diabetes_local_alarm", DhAlarmSingleton.AlarmActionHandler { reminders += it }))
        DhFormBuilderSingleton.setSingletonInstance(
            DhFormBuilderSingleton.Builder()
                .property("NchCalculateInsulin", DiabetesEntryCalculationProperties::class.java)
                .property("PrettyQuestion", DiabetesPrettyQuestionProperties::class.java)
                .property("LeftRightQuestion", DiabetesLeftRightQuestionProperties::class.java)
                .property("TopBottomQuestion", DiabetesTopBottomQuestionProperties::class.java)
                .property("InsulinRemindersQuestion", DiabetesInsulinReminderProperties::class.java)
                .property("DiabetesNumberDecimal", DiabetesNumberDecimalFieldProperties::class.java)
                .property("DiabetesTextView", DiabetesEntryTextFieldProperties::class.java)
                .build()
        )
    }

    companion object {
        /** The insulin reminders that went off. */
        val reminders = mutableListOf<DhAlarm>()

        /** One stand-in server for the whole test run. */
        val server: StubServer by lazy { StubServer.startForApp() }

        /** Runs the main looper until the condition holds (work on the io threads included). */
        fun await(what: String = "condition", condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10000
            while (!condition()) {
                if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
