package com.ixlato.lib.medicine

import android.app.Application
import android.os.Looper
import com.ixlato.lib.actionplan.actionPlanModule
import com.ixlato.lib.component.di.aclModule
import com.ixlato.lib.nchmc.settings.SettingsProvider
import com.ixlato.lib.nchmc.settings.settingsModule
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.rxSchedulerModule
import com.ixlato.stubserver.StubServer
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * Until NationwideApplication compiles (P8), the P5 tests run under this Application: Koin with the
 * modules NationwideApplication lists for P5 (medicineManagementModule, actionPlanModule with the settingsModule it uses, and
 * aclModule and rxSchedulerModule) and the app-level definitions they need from appModule
 * (OkHttpClient, the error handler, the provider pointed at the stand-in server).
 */
class P5TestApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val url = server.baseUrl()
        stopKoin()
        startKoin {
            androidContext(this@P5TestApp)
            modules(aclModule + rxSchedulerModule + medicineManagementModule + settingsModule + actionPlanModule + module {
                single { OkHttpClient() }
                single<Mvp.ErrorHandler> { object : Mvp.ErrorHandler { override fun onError(e: Throwable) = "Something went wrong" } }
                single<SettingsProvider> { object : SettingsProvider { override val baseUrl = url } }
                single<MedicineManagementProvider> {
                    object : MedicineManagementProvider {
                        override val baseUrl = url
                        override fun showPictures() = true
                    }
                }
            })
        }
    }

    companion object {
        /** One stand-in server for the test JVM. */
        val server: StubServer by lazy { StubServer.startForApp() }

        /** Runs the main looper until the condition holds; the app's requests run on IO threads. */
        fun idleUntil(what: String, condition: () -> Boolean) {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(20)
            }
            throw AssertionError("Timed out waiting for $what; requests: " + server.requests().map { it.method + " " + it.path })
        }
    }
}
