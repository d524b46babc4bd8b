package com.ixlato.lib.milton.setu

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.milton.setu.authentication.epicSetuAuthenticationModule
import com.ixlato.stubserver.StubServer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Until NationwideApplication compiles (P8), the P7 tests run under this Application: Koin with the
 * modules NationwideApplication lists for the portal (epicSetuModule, epicSetuAuthenticationModule)
 * and the portal library started the way NationwideApplication starts it. HomeActivity doesn't
 * compile yet either, so [Home] stands in for it as the logged-out screen.
 */
class P7TestApp : Application() {

    /** Stands in for HomeActivity, the screen a logout returns to. */
    class Home : AppCompatActivity()

    override fun onCreate() {
        super.onCreate()
        server
        stopKoin()
        startKoin {
            androidContext(this@P7TestApp)
            modules(epicSetuModule + epicSetuAuthenticationModule)
        }
        EpicApplicationHelper(
            application = this,
            homeActivityClass = Home::class.java,
            homeActivityLaunchIntent = Intent(this, Home::class.java),
        ).init()
    }

    companion object {
        val server: StubServer by lazy { StubServer.startForApp() }

        /** Runs the main looper until [done] holds (background work posts its results to it). */
        fun idleUntil(what: String, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
