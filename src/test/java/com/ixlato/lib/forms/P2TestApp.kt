package com.ixlato.lib.forms

import android.app.Application
import com.ixlato.lib.component.di.aclModule
import com.ixlato.lib.rxscheduler.rxSchedulerModule
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Stands in for NationwideApplication in P2's tests until that class compiles: starts Koin with the
 * foundation modules the forms' screens use (aclModule, rxSchedulerModule) and sets up the form
 * types through DhFormBuilderSingleton as it does (the default types; its seven diabetes types are
 * P3's). Background work runs at once on the calling thread, so a test sees each answer's rules
 * applied after the main looper idles.
 */
class P2TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        stopKoin()
        startKoin {
            androidContext(this@P2TestApp)
            modules(aclModule + rxSchedulerModule)
        }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        DhFormBuilderSingleton.setSingletonInstance(DhFormBuilderSingleton.Builder().build())
    }

    /** Robolectric ends each test here: the schedulers go back to normal for the other tests. */
    override fun onTerminate() {
        RxJavaPlugins.reset()
        super.onTerminate()
    }
}
