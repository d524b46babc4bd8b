package com.ixlato.lib.nchmc

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Mvp.View part of the test views: keeps the errors shown. */
open class RecordingView : Mvp.View {
    val errors = mutableListOf<String>()
    override fun showLoading(loadingType: LoadingType, show: Boolean) {}
    override fun showProgress(show: Boolean) {}
    override fun displayError(error: String) { errors += error }
    override fun displayAlert(alert: Alert<*>) {}
}

/** The device's share sheet and an email app, which the app's share and email buttons need. */
fun installShareApps() {
    val packages = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
    mapOf(ComponentName("com.android.intentresolver", "com.android.intentresolver.ChooserActivity") to IntentFilter(Intent.ACTION_CHOOSER),
        ComponentName("com.example.mail", "com.example.mail.Compose") to IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") })
        .forEach { (app, filter) ->
            packages.addActivityIfNotPresent(app)
            packages.addIntentFilterForActivity(app, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
}

/** Types into a search field and lets its debounce pass, as a user pausing would. */
fun DhSearchView.type(text: String) {
    editText.setText(text)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

/** The intent that the app handed to the share sheet. */
fun sharedIntent(): Intent {
    var started: Intent? = null
    AppDriver.idleUntil("the share sheet") {
        started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        started != null
    }
    assertEquals(Intent.ACTION_CHOOSER, started!!.action)
    return started!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
}
