/*
 * Sets up the MyChart library at app start and reacts to its logout and to activity resumes.
 * init() first initializes the library and sets the idle timeout activity class. It then registers
 * a logout listener that clears the selected patient and relaunches the home intent in a fresh
 * task when logoutActivityLaunchFilter accepts the activity. Last, it registers lifecycle
 * callbacks that set screenshot permission on each resumed activity and keep the app's tasks
 * visible in recents. By default the filter accepts MyChart activities and
 * EpicIdleTimeoutActivity, but never homeActivityClass.
 */
package com.ixlato.lib.milton.setu

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Context.ACTIVITY_SERVICE
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.milton.setu.patient.PatientRepository
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import epic.mychart.android.library.api.authentication.WPAPIAuthentication.IWPOnLogoutListener
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary
import timber.log.Timber

/**
 * Helper class that allows you to configure Epic when the app starts.
 */
class EpicApplicationHelper(
    private val application: Application,
    private val homeActivityClass: Class<out Activity>,
    private val homeActivityLaunchIntent: Intent,
    private val timeoutActivityClass: Class<out Activity>? = EpicIdleTimeoutActivity::class.java,
    // The home screen is never relaunched over itself.
    private val logoutActivityLaunchFilter: (Activity) -> Boolean = {
        (it.isEpicActivity() || it.javaClass == EpicIdleTimeoutActivity::class.java) && it.javaClass != homeActivityClass
    }
) {
    // Resolved lazily through koin.inject(), so the repository is first fetched inside the logout
    // callback, not at construction.
    private val patientyRepository: PatientRepository by koin.inject()

    fun init() {
        WPAPIMyChartLibrary.initializeMyChartLibrary(application)
        // The safe call skips this step when getMyChartLibrary() returns null even after
        // initialization.
        WPAPIMyChartLibrary.getMyChartLibrary()?.setIdleTimeoutActivityClass(timeoutActivityClass)

        WPAPIAuthentication.setOnLogoutListener(IWPOnLogoutListener { activity ->

            patientyRepository.clearSelectedPatient()

            // When a logout occurs this will fire. It's not Android's in app events, it's a library callback.
            // It's triggered by the timeoutActivityClass from the configuration method.
            if (logoutActivityLaunchFilter.invoke(activity)) {
                // NEW_TASK lets the application context start an activity, and CLEAR_TASK discards
                // the existing stack so back navigation cannot return to screens left from before
                // logout; addFlags changes the shared homeActivityLaunchIntent itself, so every
                // logout reuses that one Intent object.
                application.startActivity(
                    homeActivityLaunchIntent
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(FLAG_ACTIVITY_CLEAR_TASK)
                )
            } else {
                // Reached when the filter rejects the activity, for example the home activity
                // itself, so no relaunch happens.
                Timber.d("Filtered out the logout listener")
            }
        })

        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {

            // Looked up once when the callback object is created and reused on every resume.
            val activityManager: ActivityManager =
                application.getSystemService(ACTIVITY_SERVICE) as ActivityManager

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                activity?.let {
                    val myChartLibrary = WPAPIMyChartLibrary.getMyChartLibrary()
                    // MyChart activities take the library's own screenshot setting, falling back
                    // to false when the library is null; every other activity is explicitly set to
                    // allow screenshots.
                    if (it.isEpicActivity()) {
                        val enabled = myChartLibrary?.isScreenshotEnabledInternal ?: false
                        myChartLibrary?.setScreenshotEnabledInternal(it, enabled)
                    } else {
                        myChartLibrary?.setScreenshotEnabledInternal(it, true)
                    }

                    // Runs on every resume of any activity, re-including all of the app's tasks in
                    // recents.
                    val listOfActiveActivities = activityManager.appTasks
                    listOfActiveActivities.forEach { task ->
                        task.setExcludeFromRecents(false)
                    }
                }
            }

            // Only onActivityResumed does work; the remaining lifecycle events are ignored.
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit

        })
    }

}
