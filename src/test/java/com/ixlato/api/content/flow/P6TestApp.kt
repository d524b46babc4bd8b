package com.ixlato.api.content.flow

import android.app.Application
import android.os.Looper
import com.ixlato.api.content.flow.api.responses.DhContentImpl
import com.ixlato.care.CareProvider
import com.ixlato.care.di.careModule
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.bookmark.BookmarkProvider
import com.ixlato.lib.bookmark.bookmarkModule
import com.ixlato.lib.component.di.aclModule
import com.ixlato.lib.content3.view.DhContent3ViewSingleton
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerContract
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerProvider
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerSingleton
import com.ixlato.lib.rxscheduler.rxSchedulerModule
import com.ixlato.stubserver.StubServer
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * Until NationwideApplication compiles (P8), the P6 tests run under this Application: Koin with the
 * modules NationwideApplication lists for P6 (careModule, contentModule, bookmarkModule, with
 * aclModule and rxSchedulerModule), the app-level definitions they need from appModule (the
 * OkHttpClient, the error handler and the providers, pointed at the stand-in server) and the
 * singletons that NationwideApplication initialises for them.
 */
class P6TestApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val url = server.baseUrl()
        stopKoin()
        startKoin {
            androidContext(this@P6TestApp)
            modules(aclModule + rxSchedulerModule + careModule + contentModule + bookmarkModule + module {
                single { OkHttpClient() }
                single<Mvp.ErrorHandler> { object : Mvp.ErrorHandler { override fun onError(e: Throwable) = "Something went wrong" } }
                single<ContentProvider> {
                    object : ContentProvider {
                        override val baseUrl = url
                        override fun bookmarkingEnabled() = true
                        override fun sharingEnabled() = true
                    }
                }
                single<BookmarkProvider> {
                    object : BookmarkProvider {
                        override fun getBaseUrl() = url
                        override fun onBookmarkClicked(profileId: String, moduleId: String, id: String, type: String, name: String) = null
                    }
                }
                single<CareProvider> { object : CareProvider { override val baseUrl = url } }
            })
        }
        DhContent3ViewSingleton.init(DhContent3ViewSingleton.Builder().contentType(DhContentImpl.getStaticType(this)))
        DhPdfViewerSingleton.init(object : DhPdfViewerProvider {
            override val interactor = DhPdfViewerContract.Interactor { pdfUrl ->
                Observable.fromCallable { OkHttpClient().newCall(Request.Builder().url(pdfUrl).build()).execute().body()!!.bytes() }
            }
            override val errorHandler = object : Mvp.ErrorHandler { override fun onError(e: Throwable) = "Something went wrong" }
        })
        events.clear()
        if (!trackerAdded) {
            DhTrackerSingleton.addTracker(Recorder)
            trackerAdded = true
        }
        if (!picassoSet) {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
            picassoSet = true
        }
    }

    /** Keeps the names of the analytics events sent. */
    object Recorder : DhTracker {
        override fun sendEvent(event: DhTracker.Event) {
            events += event.getDuetName() to event.getDuetData()
        }

        override fun <T> startTrackingScreen(activity: android.app.Activity, screen: DhTracker.Screen<T>) {}
        override fun stopTrackingScreen() {}
    }

    companion object {
        /** One stand-in server for the test JVM. */
        val server: StubServer by lazy { StubServer.startForApp() }

        /** The analytics events (name, data) sent in this test. */
        val events = mutableListOf<Pair<String, String?>>()

        private var trackerAdded = false
        private var picassoSet = false

        /** Runs the main looper until the condition holds; the app's requests run on IO threads. */
        fun idleUntil(what: String, condition: () -> Boolean) {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(20)
            }
            throw AssertionError("Timed out waiting for $what")
        }

        fun requests(method: String, path: String) = server.requests().filter { it.method == method && it.path == path }
    }
}
