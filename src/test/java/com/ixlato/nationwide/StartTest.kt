/*
 * Robolectric tests of the start-up flow from SplashActivity: device registration, terms,
 * introduction and home, and the later starts that skip these steps. Each step launches the
 * activity the previous step started, taken with AppDriver.nextStarted, so the tests follow the
 * real chain of intents. Registrations are counted as POST requests to devices on the test server,
 * and the GUID stored through PreferenceUtils must match the token the server received. Two tests
 * clear PreferenceUtils' static prefs field to act like a new process, and one overrides the Koin
 * repository with an unreachable base URL.
 */
package com.ixlato.nationwide

import androidx.test.core.app.ApplicationProvider
import com.ixlato.nationwide.api.AppApiProvider
import com.ixlato.nationwide.api.buildApiService
import com.ixlato.nationwide.api.rest.NationwideRepository
import com.ixlato.nationwide.ui.IntroductionActivity
import com.ixlato.nationwide.ui.TermsActivity
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.ui.splash.SplashActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The first start and the later ones, through the real NationwideApplication and SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    @Test
    fun firstStartRegistersThenTermsIntroHomeAndLaterStartsGoHome() {
        // The count is taken before the start, so the later checks ask for exactly one new
        // registration whatever came before.
        val registrations = AppDriver.requests("POST", "devices").size
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val terms = AppDriver.nextStarted(splash)
        assertEquals(TermsActivity::class.java.name, terms.component!!.className)
        assertEquals(registrations + 1, AppDriver.requests("POST", "devices").size)
        // The GUID saved on the device must equal the token in the server's last device entry.
        val token = PreferenceUtils.getGUID(app)
        assertNotNull(token)
        assertEquals(token, AppDriver.server().get("devices").asJsonArray.last().asJsonObject.get("token").asString)

        val termsActivity = AppDriver.launch(TermsActivity::class.java, terms)
        // Agreeing stores the acceptance and starts the introduction.
        termsActivity.findViewById<android.view.View>(R.id.termsBtnAgree).performClick()
        val intro = AppDriver.nextStarted(termsActivity)
        assertEquals(IntroductionActivity::class.java.name, intro.component!!.className)
        assertTrue(PreferenceUtils.getTermsAccepted(app))

        val introActivity = AppDriver.launch(IntroductionActivity::class.java, intro)
        // The intro is completed by a direct call rather than by paging through it.
        introActivity.onIntroCompleted()
        assertEquals(HomeActivity::class.java.name, AppDriver.nextStarted(introActivity).component!!.className)

        // A later start keeps the token and goes straight home.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, AppDriver.nextStarted(again).component!!.className)
        // A later start makes no new registration and keeps the same token.
        assertEquals(registrations + 1, AppDriver.requests("POST", "devices").size)
        assertEquals(token, PreferenceUtils.getGUID(app))
    }

    @Test
    fun anIntroFinishedInAProcessRestoredIntoItIsRememberedOnTheNextStart() {
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        // A new process that the system restores straight into the intro.
        ReflectionHelpers.setStaticField(PreferenceUtils::class.java, "prefs", null)
        AppDriver.launch(IntroductionActivity::class.java, IntroductionActivity.getLaunchIntent(app)).onIntroCompleted()

        // Cleared again, as at the next process start, before the splash decides where to go.
        ReflectionHelpers.setStaticField(PreferenceUtils::class.java, "prefs", null)
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Home and not the intro, so the intro completed in the restored process was saved.
        assertEquals(HomeActivity::class.java.name, AppDriver.nextStarted(again).component!!.className)
        assertEquals("test-device", PreferenceUtils.getGUID(app))
    }

    @Test
    fun decliningTheTermsClosesTheApp() {
        val terms = AppDriver.launch(TermsActivity::class.java, TermsActivity.getLaunchIntent(app))
        // Disagreeing finishes the terms screen and leaves the terms not accepted.
        terms.findViewById<android.view.View>(R.id.termsBtnDisagree).performClick()
        assertTrue(terms.isFinishing)
        assertFalse(PreferenceUtils.getTermsAccepted(app))
    }

    @Test
    fun splashGoesOnWhenTheDeviceCannotBeRegistered() {
        // The device registration goes to a port where nothing listens.
        val unreachable = object : AppApiProvider {
            override val baseUrl = "http://127.0.0.1:9/"
            override fun isAppUrl(urlToCheck: String) = false
        }
        // override = true replaces the repository already defined, so the splash's registration
        // uses this base URL.
        loadKoinModules(module(override = true) {
            single { NationwideRepository(buildApiService(get(), unreachable)) }
        })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Registration fails, yet the splash still goes on to the terms and no GUID is stored.
        assertEquals(TermsActivity::class.java.name, AppDriver.nextStarted(splash).component!!.className)
        assertNull(PreferenceUtils.getGUID(app))
    }
}
