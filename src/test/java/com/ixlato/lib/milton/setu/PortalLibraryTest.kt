/*
 * Drives the app from its home screen through sign-in into the portal library's springboard, opens
 * one of its pages in the component host, and checks that a deep link on that page starts a
 * feature screen carrying the link's parameters. Each screen is reached the same way: `started`
 * waits for the intent the previous screen fired, and AppDriver launches the next activity from
 * it. The order matters: first-run flags before launch, the tab's pages settled before sign-in,
 * and a login-result subscriber present before the springboard is awaited. `signOut` resets the
 * library's account and idle timer after the test.
 */
package com.ixlato.lib.milton.setu

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.brivitra.patientengagement.core.component.ComponentHostActivity
import com.google.android.material.tabs.TabLayout
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginHeadlessFragment
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.NationwideApplication
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import epic.mychart.android.library.api.general.FeatureActivity
import epic.mychart.android.library.api.springboard.SpringboardActivity
import epic.mychart.android.library.api.timer.WPAPIIdleTimer
import epic.mychart.android.library.api.user.WPAPIUserManager
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The portal library's own component (MyChartRefComponentAPI) as the component host reaches it after sign-in. */
@RunWith(RobolectricTestRunner::class)
class PortalLibraryTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    /**
     * Runs after every test so the library's static account and idle timer do not carry over into
     * the next test.
     */
    @After
    fun signOut() {
        WPAPIUserManager.setAccount(null)
        WPAPIIdleTimer.stopTimer()
    }

    /**
     * Polls the shadow application's queue of started intents until one names `type`. Each poll
     * removes one intent, so any intents for other classes that come before it are dropped. The
     * last polled intent is returned, and it matches once idleUntil's condition has held.
     */
    private fun started(type: Class<*>): Intent {
        var next: Intent? = null
        AppDriver.idleUntil("a ${type.simpleName}") {
            next = shadowOf(app).nextStartedActivity
            next?.component?.className == type.name
        }
        return next!!
    }

    @Test
    fun aDeepLinkOnAPortalPageOpensItsScreenThroughTheLibraryComponent() {
        // Written before HomeActivity is launched, so these stored values are already in place
        // when it starts.
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        PreferenceUtils.setHasShownIntro(app, true)
        PreferenceUtils.setAccountScreenSeen(app, true)
        val home = AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        home.findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout).getTabAt(HomeActivity.POS_MY_CHART)!!.select()
        // The pages the tab brings in finish loading first: signing in takes the pager home, and a page that
        // goes with its load pending never hides the toolbar's bar, whose endless animation holds the looper.
        AppDriver.idleUntil("the tab's pages") { home.findViewById<View>(R.id.dh_toolbar_progress).visibility != View.VISIBLE }
        home.findViewById<EditText>(R.id.usernameEditText).setText("jordanparent")
        home.findViewById<EditText>(R.id.passwordEditText).setText("Sunrise#2024")
        home.findViewById<View>(R.id.signInButton).performClick()
        // The cast exposes `hasObservers`. The loop polls every 5 ms for up to 10 seconds until
        // something subscribes to the login results, and a timeout ends the loop without failing
        // the test.
        val results = EpicLoginHeadlessFragment.getLoginResultSubject() as PublishSubject<*>
        val end = System.currentTimeMillis() + 10_000
        while (!results.hasObservers() && System.currentTimeMillis() < end) Thread.sleep(5)
        val springboard = AppDriver.launch(SpringboardActivity::class.java, started(SpringboardActivity::class.java))

        // The label is matched as one string, with the title and subtitle joined by a newline. The
        // `!!` fails the test if no view has that text.
        AppDriver.findByText(springboard.window.decorView, "Share Everywhere\nShare the record with another provider")!!.performClick()
        val host = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        val web = host.findViewById<WebView>(R.id.wp_mychart_webview)
        // The page counts as loaded once the WebView has been asked for any URL.
        AppDriver.idleUntil("the portal page") { shadowOf(web).lastLoadedUrl != null }

        // The page's link to a test result goes to the application component the host creates.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "epichttp://TestResultDetails?orderId=ord-77"))
        // The link's host becomes the feature extra and its query parameter becomes a string
        // extra: `TestResultDetails?orderId=ord-77` gives "TestResultDetails" and "ord-77".
        val opened = started(FeatureActivity::class.java)
        assertEquals("TestResultDetails", opened.getStringExtra(FeatureActivity.EXTRA_FEATURE))
        assertEquals("ord-77", opened.getStringExtra("orderId"))
    }
}
