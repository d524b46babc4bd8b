/*
 * Robolectric tests of the home screen. registered() first stores preferences that mark the device
 * as registered. Each test then drives real activities, the drawer interactor or the splash
 * screen, and checks the views, dialogs and stored preferences they leave behind. Settings are
 * changed through the preferences' own listeners, then read back both from PreferenceUtils and
 * from the tabs of a newly launched HomeActivity. The drawer test steps the main looper by hand,
 * and the rating test counts splash starts, so the order of calls inside each test matters.
 */
package com.ixlato.nationwide

import android.app.AlertDialog
import android.os.Looper
import android.preference.PreferenceActivity
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.ixlato.nationwide.ui.NationwidePreferenceActivity
import com.ixlato.nationwide.ui.drawer.DrawerInteractor
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.ui.splash.SplashActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home screen with its tabs, the drawer's quick links, the settings and the rating prompt. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The application under test: every preference write and string lookup in this class goes
     * through it.
     */
    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    /**
     * Runs before each test: a GUID, accepted terms and a shown intro skip the first-start steps
     * that StartTest covers.
     */
    @Before
    fun registered() {
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        PreferenceUtils.setHasShownIntro(app, true)
        // The account screen opens by itself once; these tests start after that.
        PreferenceUtils.setAccountScreenSeen(app, true)
    }

    @Test
    fun settingsPickTheStartTabAndTheTimelineNotifications() {
        // setup() takes the settings screen through create, start and resume, so its preferences
        // exist before findPreference is called.
        val settings = Robolectric.buildActivity(NationwidePreferenceActivity::class.java).setup().get()
        // findPreference on PreferenceActivity is deprecated; the cast to it is only there to
        // reach that method.
        @Suppress("DEPRECATION")
        val pref = (settings as PreferenceActivity)
        // Each change goes through the preference's own listener rather than a click, and the
        // listener must accept it by returning true; the position is given as a string, the switch
        // as a boolean.
        for ((key, value) in listOf("default_home_screen_position" to "2", "notif_state_timeline" to false)) {
            val preference = pref.findPreference(key)
            assertTrue(preference.onPreferenceChangeListener.onPreferenceChange(preference, value))
        }
        // The string "2" comes back as the position 2, and the timeline switch as false.
        assertEquals(2, PreferenceUtils.getDefaultHomeScreenPosition(app))
        assertFalse(PreferenceUtils.getNotificationStateTimeline(app))

        // A new home screen reads the stored position when it starts, so the third of its four
        // tabs is the selected one.
        val home = AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        val tabs = home.findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout)
        assertEquals(4, tabs.tabCount)
        assertEquals(app.getString(R.string.home_tab_doc), tabs.getTabAt(2)!!.text.toString())
        assertEquals(2, tabs.selectedTabPosition)
    }

    /** The toggle says what a tap on it does; a tap on the drawer's title image closes the drawer. */
    @Test
    fun theDrawersTitleImageClosesItAndTheToggleFollows() {
        val home = AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = home.findViewById<Toolbar>(R.id.dh_toolbar)
        // The drawer slides on the frames that Robolectric doesn't draw: each one steps it.
        val slide = { repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); drawer.computeScroll() } }
        drawer.openDrawer(Gravity.START)
        slide()
        // While the drawer is open, the navigation button is described by what it would do next.
        assertEquals("Close menu", toolbar.navigationContentDescription)
        // Only the title image's click closes the drawer here; another slide() lets the closing
        // run to the end before the checks.
        home.findViewById<View>(R.id.drawerIvTitle).performClick()
        slide()
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertEquals("Open menu", toolbar.navigationContentDescription)
    }

    @Test
    fun drawerShowsTheCachedQuickLinksThenTheServersAndKeepsThem() {
        // Seeds the cached drawer JSON with one quick link, as an earlier run would have saved it.
        PreferenceUtils.setNavigationDrawerItemsJson(app,
                """{"quick_links":[{"id":7,"title":"Old link","url":"https://www.hospital.example/old"}]}""")
        // getLinks() emits more than once; toList() waits for completion and collects each
        // emission, the cached list first and the server's second.
        val lists = DrawerInteractor(app).getLinks().toList().blockingGet()
        assertEquals(2, lists.size)
        assertEquals("Old link", lists[0][0].title)
        assertEquals("Pay my bill", lists[1][0].title)
        // The local entries follow the server's links, Settings last.
        assertEquals(app.getString(R.string.settings), lists[1].last().title)
        // The server's links are written back to the same preference, which is the one getLinks()
        // reads first.
        assertTrue(PreferenceUtils.getNavigationDrawerItemsJson(app).contains("Pay my bill"))
    }

    @Test
    fun ratingPromptShowsOnceFromTheThirdStart() {
        // A start as a device takes it: the splash, with a GUID kept, finishes in onCreate and goes
        // on to onDestroy, never started.
        fun start() = Robolectric.buildActivity(SplashActivity::class.java).create()
            .also { assertTrue(it.get().isFinishing) }.destroy()
        // Two starts are too few: home opens without any dialog.
        repeat(2) { start() }
        AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        assertNull(ShadowDialog.getLatestDialog())

        // The third start is the one that makes home show the prompt.
        start()
        AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        val prompt = ShadowDialog.getLatestDialog()
        assertNotNull(prompt)
        // No thanks records that the prompt was shown and dismisses it, after which
        // showRatingDialog reports false.
        prompt.findViewById<android.view.View>(R.id.ratingDialogBtnNoThanks).performClick()
        assertTrue(PreferenceUtils.getHasShownRatingDialog(app))
        assertFalse(prompt.isShowing)
        assertFalse(PreferenceUtils.showRatingDialog(app))
    }
}
