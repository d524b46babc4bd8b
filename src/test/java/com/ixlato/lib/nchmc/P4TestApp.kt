package com.ixlato.lib.nchmc

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.ixlato.care.CareProvider
import com.ixlato.care.di.careModule
import com.ixlato.lib.alarms.DhAlarmSingleton
import com.ixlato.lib.alarms.models.DhAlarm
import com.ixlato.lib.component.di.aclModule
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.child.ChildProvider
import com.ixlato.lib.nchmc.child.child2Module
import com.ixlato.lib.nchmc.glossary.api.GlossaryApiProvider
import com.ixlato.lib.nchmc.glossary.glossaryModule
import com.ixlato.lib.nchmc.headacheAlarms.headacheAlarmsModule
import com.ixlato.lib.nchmc.inbox.api.InboxProvider
import com.ixlato.lib.nchmc.inbox.inboxModule
import com.ixlato.lib.nchmc.nutrition.NutritionProvider
import com.ixlato.lib.nchmc.nutrition.nutritionModule
import com.ixlato.lib.nchmc.timeline.TimelineProvider
import com.ixlato.lib.nchmc.timeline.timelineModule
import io.reactivex.schedulers.Schedulers
import com.ixlato.lib.rxscheduler.rxSchedulerModule
import com.ixlato.nationwide.model.db.NchSqlOpenHelper
import com.ixlato.stubserver.StubServer
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.sqlbrite2.SqlBrite
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * Until NationwideApplication compiles (P8), the P4 tests run under this Application: Koin with the
 * modules NationwideApplication lists for P4 (child2Module, timelineModule, glossaryModule,
 * nutritionModule, inboxModule, headacheAlarmsModule, with aclModule, rxSchedulerModule and the
 * careModule the glossary uses), the app-level definitions they need from appModule (OkHttpClient,
 * error handlers, providers pointed at the stand-in server), and DhAlarmSingleton set up as
 * NationwideApplication sets it up, with a handler that records what it is handed.
 */
class P4TestApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
        // The build does not package the threetenabp AAR's assets (TZDB.dat), so zone rules other
        // than UTC cannot load here; UTC needs none.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        val url = server.baseUrl()
        val db = SqlBrite.Builder().build().wrapDatabaseHelper(NchSqlOpenHelper(this), Schedulers.io())
        stopKoin()
        startKoin {
            androidContext(this@P4TestApp)
            modules(aclModule + rxSchedulerModule + careModule + inboxModule + child2Module + glossaryModule +
                nutritionModule + timelineModule + headacheAlarmsModule + module {
                single { OkHttpClient() }
                single<Mvp.ErrorHandler> { object : Mvp.ErrorHandler { override fun onError(e: Throwable) = ERROR } }
                single<Mvvm.ErrorHandler> { object : Mvvm.ErrorHandler { override fun onError(e: Throwable) = ERROR } }
                single<CareProvider> { object : CareProvider { override val baseUrl = url } }
                single<TimelineProvider> { object : TimelineProvider { override val baseUrl = url } }
                single<GlossaryApiProvider> { object : GlossaryApiProvider { override fun getBaseUrl() = url } }
                single<NutritionProvider> { object : NutritionProvider { override fun getBaseUrl() = url } }
                single<InboxProvider> {
                    object : InboxProvider {
                        override val baseUrl = url
                        override fun getChildsName(profileId: String) = Single.just("Emma")
                    }
                }
                single<ChildProvider> {
                    object : ChildProvider {
                        override val isLoggedIn = true
                        override val loggedInEmail = "parent@example.com"
                        override val baseUrl = url
                        override fun getChildViewActivityIntent(childId: String) = Intent("child_view").putExtra("extra_child_id", childId)
                        override val briteDb = db
                    }
                }
            })
        }
        handled.clear()
        DhAlarmSingleton.init(this, DhAlarmSingleton.Builder()
            .actionPostFix("LOCAL_ALARMS")
            .addHandler("headaches_alarm", DhAlarmSingleton.AlarmActionHandler { handled += it }))
    }

    companion object {
        const val ERROR = "Something went wrong"

        /** One stand-in server for the test JVM. */
        val server: StubServer by lazy { StubServer.startForApp() }

        /** The alarms the headache handler was handed. */
        val handled = mutableListOf<DhAlarm>()

        /** Runs the main looper until the condition holds; the app's requests run on IO threads. */
        fun idleUntil(what: String, condition: () -> Boolean) {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(20)
            }
            throw AssertionError("Timed out waiting for $what; requests: " + server.requests().map { it.method + " " + it.path })
        }

        fun requests(method: String, path: String) = server.requests().filter { it.method == method && it.path == path }
    }
}
