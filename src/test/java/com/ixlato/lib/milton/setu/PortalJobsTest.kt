/*
 * Runs the patient-portal flows from the app's own start against the in-process server. It covers
 * the home screen's portal tab and sign-in, the SDK springboard, its feature and component-host
 * screens, deep links, pushes and the idle timeout. @Before sets the registration and first-run
 * preferences before any launch, and @After clears the SDK account and idle timer so no session
 * carries into the next test. signIn, springboard and homePage build each test's starting point in
 * that order. started drains the application's started-activity queue until it reaches the wanted
 * class, while tap, tapHolder and texts find and read views by their text.
 */
package com.ixlato.lib.milton.setu

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivitra.patientengagement.core.component.ComponentHostActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.milton.setu.alerts.AlertsRepository
import com.ixlato.lib.milton.setu.alerts.BridgeAlert
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginHeadlessFragment
import com.ixlato.lib.milton.setu.deeplink.EpicDeepLinker
import com.ixlato.lib.milton.setu.patient.PatientRepository
import com.ixlato.lib.milton.setu.patient.dropdown.BridgePatient
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.NationwideApplication
import com.ixlato.nationwide.R
import com.ixlato.nationwide.notifications.NchFcmPushListener
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import epic.mychart.android.library.api.general.FeatureActivity
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary
import epic.mychart.android.library.api.springboard.SpringboardActivity
import epic.mychart.android.library.api.timer.WPAPIIdleTimer
import epic.mychart.android.library.api.user.WPAPIUserManager
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The portal jobs from the app's start: the home screen's portal tab, its sign-in page and the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class PortalJobsTest {

    /**
     * The application context, cast to the app's class and used for preferences, intents and the
     * queue of started activities.
     */
    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    @Before
    fun registered() {
        // All four flags are written before any activity launches, so the home screen reads them
        // on its first start.
        PreferenceUtils.setGUID(app, "test-device")
        PreferenceUtils.setTermsAccepted(app, true)
        PreferenceUtils.setHasShownIntro(app, true)
        PreferenceUtils.setAccountScreenSeen(app, true)
    }

    @After
    fun signOut() {
        // Clearing the account and stopping the timer after each test keeps a signed-in session or
        // a pending timeout out of the next test.
        WPAPIUserManager.setAccount(null)
        WPAPIIdleTimer.stopTimer()
    }

    /** Opens the home screen's portal tab and signs in on its page; returns the home screen. */
    private fun signIn(user: String, password: String): HomeActivity {
        val home = AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        // Selects the portal tab by its position constant; the waits below depend on the pages
        // this tab brings in.
        home.findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout).getTabAt(HomeActivity.POS_MY_CHART)!!.select()
        // The pages the tab brings in finish loading first: signing in takes the pager home, and a page that
        // goes with its load pending never hides the toolbar's bar, whose endless animation holds the looper.
        AppDriver.idleUntil("the tab's pages") { home.findViewById<View>(R.id.dh_toolbar_progress).visibility != View.VISIBLE }
        home.findViewById<EditText>(R.id.usernameEditText).setText(user)
        home.findViewById<EditText>(R.id.passwordEditText).setText(password)
        home.findViewById<View>(R.id.signInButton).performClick()
        // The stand-in answers at once; the login must be listening before the answer is delivered.
        val results = EpicLoginHeadlessFragment.getLoginResultSubject() as PublishSubject<*>
        // Polls wall-clock time for up to 10 000 ms in 5 ms sleeps until the login subject has an
        // observer; at the limit it carries on and the next wait decides.
        val end = System.currentTimeMillis() + 10_000
        while (!results.hasObservers() && System.currentTimeMillis() < end) Thread.sleep(5)
        // Signed in, the home screen leaves the portal tab and the sign-in page goes.
        AppDriver.idleUntil("the sign-in") { home.findViewById<View>(R.id.myChartLoginPbLoading)?.visibility != View.VISIBLE }
        return home
    }

    /** The next screen of this class the app started (others, such as the permission prompt, are passed over). */
    private fun started(type: Class<out Activity>): Intent {
        // Each non-matching intent read in the loop is dropped from the queue, so a test that
        // needs two screens must ask for them in the order they start.
        var next: Intent? = null
        AppDriver.idleUntil("a ${type.simpleName}") {
            next = shadowOf(app).nextStartedActivity
            next?.component?.className == type.name
        }
        return next!!
    }

    /** Signs in as the parent; returns the springboard the sign-in opened. */
    private fun springboard(): SpringboardActivity {
        signIn("jordanparent", "Sunrise#2024")
        // The springboard is started by the sign-in itself, so it is launched from the intent that
        // sign-in queued.
        return AppDriver.launch(SpringboardActivity::class.java, started(SpringboardActivity::class.java))
    }

    /**
     * Unlike the helper in the medicine tests, this skips hidden views and everything under them,
     * so only text actually on screen is matched.
     */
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

    /** Taps the row or card that holds the text: the nearest view around it that takes a tap. */
    private fun tapHolder(activity: Activity, text: String) {
        var view = AppDriver.findByText(activity.window.decorView, text) ?: error("No '$text' in ${texts(activity)}")
        // Climbs through parents until one is clickable; when the text view itself is clickable,
        // it takes the tap.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * The springboard's Home page, once its feed shows the given text on screen: the feed is scrolled down to it, as a
     * user would (the feed lays out only the rows that fit, and more only while it is scrolling).
     */
    private fun homePage(springboard: SpringboardActivity, feedText: String): ComponentHostActivity {
        tap(springboard, "Home")
        // The Home entry starts a component host, and the feed is read from that host.
        val home = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        val feed = home.findViewById<RecyclerView>(R.id.wp_home_recycler_view)
        AppDriver.idleUntil("the feed with '$feedText'") {
            // getGlobalVisibleRect is true only when part of the view is on screen, so a row that
            // is laid out but scrolled away does not count.
            val shown = AppDriver.findByText(feed, feedText)?.getGlobalVisibleRect(Rect()) == true
            // Each miss scrolls by half the feed's height, so rows further down get laid out over
            // later polls.
            if (!shown) feed.scrollBy(0, feed.height / 2)
            shown
        }
        return home
    }

    @Test
    fun libraryStartsWithTheAppAndLogoutReturnsHome() {
        // The library is already set up with the app's timeout screen before the test signs in.
        assertEquals(EpicIdleTimeoutActivity::class.java, WPAPIMyChartLibrary.getMyChartLibrary()!!.idleTimeoutActivityClass)
        val springboard = springboard()
        val patients: PatientRepository = koin.get()
        // The patients are loaded first, so the selected patient can be read on the next line.
        patients.getPatients()
        assertEquals(BridgePatient.FAMILY, patients.getSelectedPatient()!!.name)

        // Logging out signs the SDK out and also clears the repository's selected patient.
        tap(springboard, "Log Out")
        assertFalse(WPAPIUserManager.isLoggedIn())
        assertNull(patients.getSelectedPatient())
        val home = started(HomeActivity::class.java)
        // The home intent carries CLEAR_TASK, so the home screen replaces the whole stack.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun signInRefusesAWrongPasswordAndOpensThePreloginPages() {
        val home = signIn("jordanparent", "not-my-password")
        // The toast repeats the refusal text word for word.
        assertEquals("The user name or password is not correct.", ShadowToast.getTextOfLatestToast())
        assertFalse(WPAPIUserManager.isLoggedIn())
        // The refusal ends the session from the home screen itself, which is not relaunched.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component != null })

        // Each label opens a FeatureActivity, and the title of each tells which page opened.
        val titles = listOf(R.id.forgotPasswordLabel, R.id.registerUserLabel).map {
            home.findViewById<View>(it).performClick()
            AppDriver.launch(FeatureActivity::class.java, started(FeatureActivity::class.java)).title.toString()
        }
        assertEquals(listOf("Forgot Password", "Sign Up for MyChart"), titles)

        // After the refusal, the right password still signs in, so a single failure does not lock
        // the account.
        signIn("jordanparent", "Sunrise#2024")
        assertTrue(WPAPIUserManager.isLoggedIn())
    }

    @Test
    fun tooManyWrongPasswordsOfferAPasswordReset() {
        // Five failed sign-ins for this account bring up a dialog whose positive button starts the
        // reset-password feature.
        repeat(5) { signIn("caseyteen", "wrong") }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(FeatureActivity.RESET_PASSWORD, started(FeatureActivity::class.java).getStringExtra(FeatureActivity.EXTRA_FEATURE))
        // Locked: even the right password is refused now.
        signIn("caseyteen", "Harbor!77")
        assertFalse(WPAPIUserManager.isLoggedIn())
    }

    @Test
    fun idleTimeoutLogsOutAndReturnsHome() {
        springboard()
        // Advancing the main looper by the SDK's timeout fires the idle timer without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WPAPIIdleTimer.IDLE_TIMEOUT_MS))

        // Only create runs on the timeout screen; the logout and the home intent checked below
        // follow from that alone.
        Robolectric.buildActivity(EpicIdleTimeoutActivity::class.java, started(EpicIdleTimeoutActivity::class.java)).create()

        assertFalse(WPAPIUserManager.isLoggedIn())
        started(HomeActivity::class.java)
    }

    @Test
    fun portalTabOpensTheSpringboardWithBadgesAndAlertsOpenTheirScreens() {
        val springboard = springboard()
        // Waits for any badge first, then reads every badged title.
        AppDriver.idleUntil("the alert badges") { texts(springboard).any { it.endsWith("(1 new)") } }
        // substringBefore keeps the title line from a tile whose text is title, newline,
        // description and badge, in the order the tiles show.
        val badged = texts(springboard).filter { it.endsWith("new)") }.map { it.substringBefore("\n") }
        assertEquals(listOf("Messages", "Billing"), badged)
        assertTrue(texts(springboard).contains("Viewing Jordan's record"))

        // The tap text must match the tile's full text, including its newline and badge.
        tap(springboard, "Messages\nRead messages from your care team (1 new)")
        assertEquals("MessageList", started(FeatureActivity::class.java).getStringExtra(FeatureActivity.EXTRA_FEATURE))

        // The app's alert repository groups the same alerts and each leads to its screen.
        val patient = koin.get<EpicRepository>().getCurrentPatient()!!
        var alerts: Map<String, List<BridgeAlert>>? = null
        // The alerts arrive asynchronously through the subscription, so the wait below covers
        // their delivery.
        koin.get<AlertsRepository>().getAlertsForPatient(patient).toObservable().subscribe { alerts = it }
        AppDriver.idleUntil("the alerts") { alerts != null }
        // The repository's groups match the two badged tiles on the springboard.
        assertEquals(setOf("Messages", "Billing"), alerts!!.keys)
        val message = alerts!!.getValue("Messages").single() as BridgeAlert.MessageAlert
        assertEquals("Lab results are ready", message.messageSubject)
        assertEquals("MessageList", message.getIntent(app)!!.getStringExtra(FeatureActivity.EXTRA_FEATURE))
    }

    @Test
    fun theHealthRemindersLinkOpensHealthReminders() {
        springboard()
        // The linker is built with the same scheme that the link uses.
        val linker = EpicDeepLinker("nationwide", koin.get<EpicIntentProvider>())
        val reminders = linker.getDeepLinkIntent("nationwide://epic/health_reminders").item!!
        assertEquals("HealthReminders", reminders.getStringExtra(FeatureActivity.EXTRA_FEATURE))
    }

    @Test
    fun choosingTheCurrentPatient() {
        val springboard = springboard()
        val repo: EpicRepository = koin.get()
        // Picks the patient by nickname; the account id proves which record became current.
        repo.setCurrentPatient(repo.getPatients().first { it.nickname == "Avery" })
        assertEquals("wpr-1002", repo.getCurrentPatient()!!.accountId)

        // A new springboard reads the repository's current patient, so the switch outlives the
        // screen where it was made; that patient has three badged tiles.
        val again = AppDriver.launch(SpringboardActivity::class.java, Intent(app, SpringboardActivity::class.java))
        AppDriver.idleUntil("Avery's badges") { texts(again).count { it.endsWith("(1 new)") } == 3 }
        assertTrue(texts(again).contains("Viewing Avery's record"))
        // Choosing on the springboard switches the record too.
        tap(springboard, "Switch to Milo")
        assertEquals("wpr-1003", repo.getCurrentPatient()!!.accountId)
    }

    @Test
    fun portalPushReachesTheSdkHandler() {
        // Builds the real service and calls onMessageReceived directly with a bundle holding only
        // a title and a body.
        Robolectric.setupService(NchFcmPushListener::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "New MyChart message")
            putString("body", "You have a new message from your care team.")
        }))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails when no notification, or more than one, has this title.
        val posted = shadowOf(manager).allNotifications.single { shadowOf(it).contentTitle == "New MyChart message" }
        assertEquals(SpringboardActivity::class.java.name,
                shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun componentHostShowsCovidStatusAndVisitMedicines() {
        val springboard = springboard()
        tap(springboard, "COVID-19 Status")
        val covid = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        AppDriver.idleUntil("the COVID status") { texts(covid).contains("Jordan Parent") }
        assertTrue(texts(covid).any { it.startsWith("Not detected\n") })
        assertTrue(texts(covid).contains("COVID-19 testing locations"))
        val call = AppDriver.server().requests().last { it.path.endsWith("InfectionControl/GetCovidStatus") }
        // trim('/') drops the leading and trailing slashes, so the path compares the same however
        // the server recorded it.
        assertEquals("mychart/api_2020/0/InfectionControl/GetCovidStatus", call.path.trim('/'))
        // The header name is matched ignoring case, and the value is the token tied to the
        // signed-in account.
        assertEquals("MyChart token-wpr-1001", call.headers.entries.first { it.key.equals("Authorization", true) }.value.single())

        tap(springboard, "Medicines From the Last Visit")
        val meds = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        AppDriver.idleUntil("the visit medicines") { texts(meds).any { it.startsWith("Amoxicillin") } }
    }

    @Test
    fun eachPatientGetsTheirOwnRecords() {
        val springboard = springboard()
        // Switching first makes every screen opened below load the second patient's record.
        tap(springboard, "Switch to Milo")
        tap(springboard, "COVID-19 Status")
        val covid = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        AppDriver.idleUntil("Milo's COVID status") { texts(covid).contains("Milo Parent") }
        assertTrue(texts(covid).any { it.startsWith("Detected\n") })
        tap(springboard, "Medicines From the Last Visit")
        val meds = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        AppDriver.idleUntil("Milo's visit medicines") { texts(meds).any { it.startsWith("Cetirizine") } }
        tap(springboard, "Education\nLearning materials from your care team")
        AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        AppDriver.idleUntil("Milo's book") {
            // The book is confirmed through the id in the login-token request body rather than
            // through screen text.
            AppDriver.server().requests().lastOrNull { it.path.endsWith("MyChartWeb/GetLoginToken") }?.body?.contains("ied-501") == true
        }
        // The feed must show this reminder for the switched patient before the test logs out.
        val home = homePage(springboard, "Vision screening is due")

        // The one-patient account sees its own patient, not the other account's first one.
        tap(springboard, "Log Out")
        // This account has only one patient, and its own record must show rather than the other
        // account's first patient.
        signIn("caseyteen", "Harbor!77")
        val teen = AppDriver.launch(SpringboardActivity::class.java, started(SpringboardActivity::class.java))
        tap(teen, "COVID-19 Status")
        val card = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        AppDriver.idleUntil("Casey's COVID status") { texts(card).contains("Casey Teen") }
    }

    @Test
    fun aBookThatFailsToLoadSaysSoAndCloses() {
        val summaries = "mychart/api_2019/wpr-1001/Education/GetBookSummaries"
        val seeded = AppDriver.server().get(summaries)
        // Putting null in place of the seeded answer drives the failure path; finally restores the
        // seed for later tests.
        AppDriver.server().put(summaries, null)
        try {
            val springboard = springboard()
            tap(springboard, "Education\nLearning materials from your care team")
            val host = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
            // On failure the host finishes itself and shows the not-available toast.
            AppDriver.idleUntil("the book's failure") { host.isFinishing }
            assertEquals(app.getString(R.string.wp_component_not_available), ShadowToast.getTextOfLatestToast())
        } finally {
            AppDriver.server().put(summaries, seeded)
        }
    }

    @Test
    fun shareEverywhereOpensAnEmbeddedPortalWebPage() {
        val springboard = springboard()
        tap(springboard, "Share Everywhere\nShare the record with another provider")
        val host = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        val web = host.findViewById<WebView>(R.id.wp_mychart_webview)
        // The page loads asynchronously, so the test waits until the web view records a URL.
        AppDriver.idleUntil("the portal page") { shadowOf(web).lastLoadedUrl != null }
        // The page opens with the jump token the portal issued for it.
        val page = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("/mychart/web/sharemyrecord", page.path)
        assertTrue(page.getQueryParameter("token")!!.isNotEmpty())
        // Fetches the page over HTTP from the in-process server to check that it serves the
        // signed-in person's record.
        assertTrue(java.net.URL(page.toString()).readText().contains("Jordan Parent"))
        val call = AppDriver.server().requests().last { it.path.endsWith("MyChartWeb/GetLoginToken") }
        assertEquals("mychart/api_2019/0/MyChartWeb/GetLoginToken", call.path.trim('/'))
    }

    @Test
    fun educationOpensTheAssignedBookPageByPage() {
        val springboard = springboard()
        tap(springboard, "Education\nLearning materials from your care team")
        val host = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        // The lambda looks the web view up again on every call, since the view may not exist yet
        // when the host starts.
        val web = { host.findViewById<WebView>(R.id.wp_mychart_webview) }
        AppDriver.idleUntil("the book's first page") { web()?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals("/mychart/web/patienteducation", Uri.parse(shadowOf(web()).lastLoadedUrl).path)
        // The login-token request asked for the first page's id.
        assertTrue(AppDriver.server().requests().last { it.path.endsWith("MyChartWeb/GetLoginToken") }.body.contains("ied-301"))
        assertTrue(java.net.URL(shadowOf(web()).lastLoadedUrl).readText().contains("Asthma makes the airways"))
        // The page finishes loading, as the device's web view reports it.
        shadowOf(web()).webViewClient.onPageFinished(web(), shadowOf(web()).lastLoadedUrl)
        val index = host.findViewById<TextView>(R.id.wp_education_book_pageindex)
        assertEquals("Page 1 of 3", index.text.toString())

        // Flipping forward requests a new token for the second page's id, and the index follows.
        host.findViewById<View>(R.id.wp_education_book_pageflipforwardbutton).performClick()
        AppDriver.idleUntil("the second page") {
            AppDriver.server().requests().last { it.path.endsWith("MyChartWeb/GetLoginToken") }.body.contains("ied-302")
        }
        assertEquals("Page 2 of 3", index.text.toString())
    }

    @Test
    fun homePageShowsTheShortcutsMenuAndFeedOfTheSignedInPatient() {
        val springboard = springboard()
        val host = homePage(springboard, "Well child visit with Dr. Rivera")
        // Jordan's shortcuts for this app (an iOS-only one is left out), then the full menu's door.
        val links = texts(host)
        assertTrue(links.containsAll(listOf("Messages", "Test Results", "Menu")))
        assertFalse(links.contains("Wallet"))
        val call = AppDriver.server().requests().last { it.path.endsWith("homepage/getmenus") }
        assertEquals("mychart/api_2019/homepage/getmenus", call.path.trim('/'))
        // The request body asks for 4 shortcut buttons, and the iOS-only shortcut is left out of
        // those shown.
        assertTrue(call.body.contains("\"TotalShortcutButtons\":4"))

        tap(host, "Menu")
        // The menu loads after the tap, so the test waits for one of its entries.
        AppDriver.idleUntil("the menu") { texts(host).contains("Letters") }
        val menu = texts(host)
        assertTrue(menu.containsAll(listOf("What can we help Jordan with?", "Communication", "My Record", "Medications")))
        assertFalse(menu.contains("Wallet"))
    }

    @Test
    fun aMenuAnswerWithoutMenusStillShowsTheShortcuts() {
        val menus = "mychart/api_2019/homepage/getmenus"
        val seeded = AppDriver.server().get(menus)
        // deepCopy leaves the seeded object untouched, so finally can put it back as it was.
        AppDriver.server().put(menus, seeded.asJsonObject.deepCopy().apply { remove("Menus") })
        try {
            val host = homePage(springboard(), "Well child visit with Dr. Rivera")
            assertTrue(texts(host).containsAll(listOf("Messages", "Test Results")))
        } finally {
            AppDriver.server().put(menus, seeded)
        }
    }

    @Test
    fun homePageMenuOpensTheDocumentCenterOfTheLibraryComponent() {
        val host = homePage(springboard(), "Well child visit with Dr. Rivera")
        tap(host, "Menu")
        AppDriver.idleUntil("the menu") { texts(host).contains("Document Center") }
        // The entry's holder takes the tap, not its text view.
        tapHolder(host, "Document Center")
        val documents = AppDriver.launch(ComponentHostActivity::class.java, started(ComponentHostActivity::class.java))
        assertEquals("Document Center", documents.title.toString())
        val web = documents.findViewById<WebView>(R.id.wp_mychart_webview)
        AppDriver.idleUntil("the portal page") { shadowOf(web).lastLoadedUrl != null }
        assertEquals("/mychart/web/documents", Uri.parse(shadowOf(web).lastLoadedUrl).path)
        assertTrue(java.net.URL(shadowOf(web).lastLoadedUrl).readText().contains("Jordan Parent"))
    }

    @Test
    fun aFeedItemOpensItsOwnPersonsRecord() {
        val springboard = springboard()
        val host = homePage(springboard, "Flu shot is due")
        // Jordan is the header's person; the reminder is Avery's. Its card takes the tap.
        tapHolder(host, "Flu shot is due")
        val screen = AppDriver.launch(FeatureActivity::class.java, started(FeatureActivity::class.java))
        assertTrue(texts(screen).toString(), texts(screen).contains("Showing the record of Avery."))
    }

    @Test
    fun homePageQuickLinksFollowTheHeadersPersonAndBackReturnsToTheSpringboard() {
        val springboard = springboard()
        val host = homePage(springboard, "Well child visit with Dr. Rivera")
        // The proxy view opens the list of people for the header.
        host.findViewById<View>(R.id.wp_tap_target_proxy).performClick()
        AppDriver.idleUntil("the person list") { texts(host).contains("Avery") }
        // The person's row takes the tap, not its name.
        tapHolder(host, "Avery")
        val links = host.findViewById<View>(R.id.wp_quicklinks)
        AppDriver.idleUntil("Avery's quick links") { AppDriver.findByText(links, "Visits") != null }
        // The second person's quick links leave out Test Results, so the links follow the chosen
        // person.
        assertNull(AppDriver.findByText(links, "Test Results"))

        // Back finishes the host, which returns the user to the springboard under it.
        host.onBackPressed()
        assertTrue(host.isFinishing)
    }
}
