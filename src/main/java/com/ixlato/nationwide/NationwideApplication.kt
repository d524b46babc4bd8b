/*
 * Sets up the app's process-wide services once, when Android creates the application. Koin starts
 * first because later steps pull OkHttp clients, the API provider and other objects from it
 * through koin.get. The remaining steps register singletons for image loading, forms, alarms, app
 * links, analytics, content views, notifications, web views and PDF viewing. Several of them share
 * one DhLifecycleTracker, which is also registered for activity lifecycle callbacks. Order
 * matters: every koin.get must follow startKoin, and NationwideSingleton is initialised inside the
 * tracker block before getInstance is called near the end.
 */
package com.ixlato.nationwide

import android.app.Application
import com.ixlato.analytics.DhAnalyticsSingleton
import com.ixlato.analytics.DhAnalyticsTracker
import com.ixlato.api.content.flow.contentModule
import com.ixlato.api.content.flow.api.responses.DhContentImpl
import com.ixlato.care.di.careModule
import com.ixlato.lib.actionplan.actionPlanModule
import com.ixlato.lib.alarms.DhAlarmSingleton
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.applinker.DhAppLinkerSingleton
import com.ixlato.lib.bookmark.bookmarkModule
import com.ixlato.lib.cast.CastSingleton
import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.component.di.aclModule
import com.ixlato.lib.component.di.DhKoinLogger
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.content3.view.DhContent3ViewSingleton
import com.ixlato.lib.crashreporting.DhCrashReportingTree
import com.ixlato.lib.duktape.javascriptCoreModule
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.medicine.medicineManagementModule
import com.ixlato.lib.milton.setu.EpicApplicationHelper
import com.ixlato.lib.milton.setu.epicSetuModule
import com.ixlato.lib.milton.setu.authentication.epicSetuAuthenticationModule
import com.ixlato.lib.nchmc.child.child2Module
import com.ixlato.lib.nchmc.glossary.glossaryModule
import com.ixlato.lib.nchmc.headacheAlarms.headacheAlarmsModule
import com.ixlato.lib.nchmc.inbox.inboxModule
import com.ixlato.lib.nchmc.nutrition.nutritionModule
import com.ixlato.lib.nchmc.settings.settingsModule
import com.ixlato.lib.nchmc.timeline.timelineModule
import com.ixlato.lib.nchmc.tools.journalsModule
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.epilepsyChecklistModule
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesEntryCalculationProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesEntryTextFieldProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesNumberDecimalFieldProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesInsulinReminderProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesLeftRightQuestionProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesPrettyQuestionProperties
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesTopBottomQuestionProperties
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerSingleton
import com.ixlato.lib.rxscheduler.rxSchedulerModule
import com.ixlato.lib.webview.DhWebViewSingleton
import com.ixlato.nationwide.api.AppApiProvider
import com.ixlato.nationwide.api.OKHTTP_DOWNLOADER
import com.ixlato.nationwide.di.appModule
import com.ixlato.nationwide.providers.AnalyticsProvider
import com.ixlato.nationwide.providers.NationwideWebViewProvider
import com.ixlato.nationwide.providers.NchNotificationAppStateListener
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.ui.tools.diabetes.DiabetesLocalAlarmHandler
import com.ixlato.nationwide.ui.tools.headache.HeadacheAlarmsHandler
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class NationwideApplication : Application() {

    companion object {
        private const val TWITTER_KEY = "YOUR_TWITTER_KEY"
        private const val TWITTER_SECRET = "YOUR_TWITTER_SECRET"
        /**
         * Passed to DhAlarmSingleton as the action postfix for the local alarms registered below.
         */
        private const val LOCAL_ALARM_ACTION = "LOCAL_ALARMS"
    }

    override fun onCreate() {
        super.onCreate()

        // Loads the ThreeTenABP time zone data before any later setup can touch its date-time
        // classes.
        AndroidThreeTen.init(this)

        startKoin {
            DhKoinLogger(false)
            androidContext(this@NationwideApplication)
            // The module lists are joined with + into one list, so all of these definitions are
            // available before the first koin.get call below.
            modules(
                aclModule + javascriptCoreModule + rxSchedulerModule + appModule +
                    careModule + inboxModule + journalsModule + child2Module + glossaryModule +
                    contentModule + nutritionModule + bookmarkModule + timelineModule + settingsModule +
                    actionPlanModule + epilepsyChecklistModule + medicineManagementModule + epicSetuModule +
                    epicSetuAuthenticationModule + headacheAlarmsModule
            )
        }

        // Planted before the Picasso block, so the error logged there through Timber can reach
        // this tree.
        DhCrashReportingTree.plant(true)

        // Picasso.setSingletonInstance throws IllegalStateException if a singleton already exists.
        // Catching it keeps that existing instance and only logs the error.
        try {
            Picasso.setSingletonInstance(
                Picasso.Builder(this)
                    .downloader(OkHttp3Downloader(koin.get<OkHttpClient>(OKHTTP_DOWNLOADER)))
                    .build()
            )
        } catch (e: IllegalStateException) {
            Timber.e(e, "Error already set the Picasso singleton instance")
        }

        // Each string key is paired with a diabetes-specific properties class. The built instance
        // becomes the form builder singleton.
        DhFormBuilderSingleton.setSingletonInstance(
            DhFormBuilderSingleton.Builder()
                .property("NchCalculateInsulin", DiabetesEntryCalculationProperties::class.java)
                .property("PrettyQuestion", DiabetesPrettyQuestionProperties::class.java)
                .property("LeftRightQuestion", DiabetesLeftRightQuestionProperties::class.java)
                .property("TopBottomQuestion", DiabetesTopBottomQuestionProperties::class.java)
                .property("InsulinRemindersQuestion", DiabetesInsulinReminderProperties::class.java)
                .property("DiabetesNumberDecimal", DiabetesNumberDecimalFieldProperties::class.java)
                .property("DiabetesTextView", DiabetesEntryTextFieldProperties::class.java)
                .build(),
        )

        // Inside apply, this is the new tracker, so the application must be written as
        // this@NationwideApplication. The same tracker instance is later handed to the
        // notifications listener.
        val tracker = DhLifecycleTracker().apply {
            NationwideSingleton.init(this@NationwideApplication, this)
            // Alarms are dispatched to handlers by their string keys. Both handlers get the
            // application context.
            DhAlarmSingleton.init(
                this@NationwideApplication,
                DhAlarmSingleton.Builder()
                    .actionPostFix(LOCAL_ALARM_ACTION)
                    .addHandler("diabetes_local_alarm", DiabetesLocalAlarmHandler(this@NationwideApplication))
                    .addHandler("headaches_alarm", HeadacheAlarmsHandler(this@NationwideApplication)),
            )
            DhAppLinkerSingleton.init(this@NationwideApplication, DhAppLinkerSingleton.Builder().linkHandler(NchLinkHandler(this@NationwideApplication)))

            // Registering the tracker as lifecycle callbacks lets it observe every activity
            // created from here on.
            this@NationwideApplication.registerActivityLifecycleCallbacks(this)
        }

        // One AnalyticsProvider instance serves both as the tracker's provider and as its token
        // provider.
        val analyticsProvider = AnalyticsProvider(this)
        // Analytics events are sent in batches to the base URL from the Koin-provided
        // AppApiProvider, using the unqualified OkHttpClient.
        DhTrackerSingleton.addTracker(
            tracker = DhAnalyticsTracker(
                context = this,
                provider = analyticsProvider,
                builder = DhAnalyticsSingleton.Builder()
                    .client(koin.get<OkHttpClient>())
                    .sendType(DhAnalyticsSingleton.SendType.BATCH_IMMEDIATELY)
                    .url(koin.get<AppApiProvider>().baseUrl)
                    .tokenProvider(analyticsProvider)
            )
        )

        DhContent3ViewSingleton.init(
            DhContent3ViewSingleton.Builder()
                .contentType(DhContentImpl.getStaticType(this))
                .googleApiKeyForYoutube(getString(R.string.dh_content_lib_youtube_api_key)),
        )

        // The listener receives the same lifecycle tracker created above.
        DhNotificationsSingleton.init(NchNotificationAppStateListener(this, tracker))

        // Koin resolves the second argument from the NationwideWebViewProvider constructor's
        // parameter type, and the result becomes DhWebViewSingleton.provider.
        DhWebViewSingleton.init(NationwideWebViewProvider(this, koin.get()))
        DhPdfViewerSingleton.init(koin.get())

        // Turns casting off for the whole app.
        CastSingleton.isCastingEnabledGlobally = false

        // This relies on NationwideSingleton.init having run inside the tracker block above. It
        // turns off logging for the child and bookmark databases.
        NationwideSingleton.getInstance().also {
            it.getDbChild().setLoggingEnabled(false)
            it.getDbBookmarks().setLoggingEnabled(false)
        }

        // Runs last, with HomeActivity as the home screen and its launch intent built with true.
        EpicApplicationHelper(
            application = this@NationwideApplication,
            homeActivityClass = HomeActivity::class.java,
            homeActivityLaunchIntent = HomeActivity.getLaunchIntent(this@NationwideApplication, true),
        ).init()
    }
}
