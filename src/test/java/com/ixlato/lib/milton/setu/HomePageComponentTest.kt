package com.ixlato.lib.milton.setu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivitra.patientengagement.core.component.ComponentHostActivity
import com.google.android.material.tabs.TabLayout
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginHeadlessFragment
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.NationwideApplication
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import epic.mychart.android.library.api.springboard.SpringboardActivity
import epic.mychart.android.library.api.timer.WPAPIIdleTimer
import epic.mychart.android.library.api.user.WPAPIUserManager
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The portal's home page component, from the home screen's portal tab through the springboard. */
@RunWith(RobolectricTestRunner::class)
class HomePageComponentTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    @Before
    fun registered() {
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        PreferenceUtils.setHasShownIntro(app, true)
        PreferenceUtils.setAccountScreenSeen(app, true)
    }

    @After
    fun signOut() {
        WPAPIUserManager.setAccount(null)
        WPAPIIdleTimer.stopTimer()
    }

    private fun started(type: Class<out Activity>): Intent {
        var next: Intent? = null
        AppDriver.idleUntil("a ${type.simpleName}") {
            next = shadowOf(app).nextStartedActivity
            next?.component?.className == type.name
        }
        return next!!
    }

    private fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return out
    }

    private fun tap(activity: Activity, text: String) {
        (AppDriver.findByText(activity.window.decorView, text) ?: error("No '$text' in ${texts(activity)}")).performClick()
    }

    @Test
    fun homePageShowsTheShortcutsMenuAndFeedOfTheSignedInPatient() {
        val home = AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        home.findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout).getTabAt(HomeActivity.POS_MY_CHART)!!.select()
        AppDriver.idle()
        home.findViewById<EditText>(R.id.usernameEditText).setText("jordanparent")
        home.findViewById<EditText>(R.id.passwordEditText).setText("Sunrise#2024")
        home.findViewById<View>(R.id.signInButton).performClick()
        val results = EpicLoginHeadlessFragment.getLoginResultSubject() as PublishSubject<*>
        val end = System.currentTimeMillis() + 10_000
        while (!results.hasObservers() && System.currentTimeMillis() < end) Thread.sleep(5)
        val springboard = AppDriver.launch(SpringboardActivity::class.java, started(SpringboardActivity::class.java))

        tap(springboard, "Home")
        val host = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        AppDriver.idleUntil("the feed") { texts(host).contains("Well child visit with Dr. Rivera") }
        // Jordan's shortcuts for this app (an iOS-only one is left out), then the full menu's door.
        val links = texts(host)
        assertTrue(links.containsAll(listOf("Messages", "Test Results", "Menu")))
        assertFalse(links.contains("Wallet"))
        val call = AppDriver.server().requests().last { it.path.endsWith("homepage/getmenus") }
        assertEquals("mychart/api_2019/homepage/getmenus", call.path.trim('/'))
        assertTrue(call.body.contains("\"TotalShortcutButtons\":4"))

        tap(host, "Menu")
        AppDriver.idleUntil("the menu") { texts(host).contains("Letters") }
        val menu = texts(host)
        assertTrue(menu.containsAll(listOf("What can we help Jordan with?", "Communication", "My Record", "Medications")))
        assertFalse(menu.contains("Wallet"))
    }
}
