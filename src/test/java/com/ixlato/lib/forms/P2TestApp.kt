package com.ixlato.lib.forms

import android.app.Application
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/**
 * Stands in for NationwideApplication in P2's tests until that class compiles: sets up the form
 * types through DhFormBuilderSingleton as it does (the default types; its seven diabetes types are
 * P3's). Background work runs at once on the calling thread, so a test sees each answer's rules
 * applied after the main looper idles.
 */
class P2TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        DhFormBuilderSingleton.setSingletonInstance(DhFormBuilderSingleton.Builder().build())
    }
}
