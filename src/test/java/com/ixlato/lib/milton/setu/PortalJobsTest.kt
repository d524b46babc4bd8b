package com.ixlato.lib.milton.setu

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.milton.setu.alerts.AlertsRepository
import com.ixlato.lib.milton.setu.alerts.BridgeAlert
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginHeadlessFragment
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginViewModel
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginViewModel.State
import com.ixlato.lib.milton.setu.patient.PatientRepository
import com.ixlato.lib.milton.setu.patient.dropdown.BridgePatient
import com.google.firebase.messaging.RemoteMessage
import com.brivitra.patientengagement.core.component.ComponentHostActivity
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import epic.mychart.android.library.api.general.FeatureActivity
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary
import epic.mychart.android.library.api.pushnotifications.WPAPIFirebaseMessagingService
import epic.mychart.android.library.api.springboard.SpringboardActivity
import epic.mychart.android.library.api.timer.WPAPIIdleTimer
import epic.mychart.android.library.api.user.WPAPIUserManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The portal jobs, through the app's Koin modules and the portal SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P7TestApp::class)
class PortalJobsTest {

    private val app = RuntimeEnvironment.getApplication() as P7TestApp

    @After
    fun signOut() {
        WPAPIUserManager.setAccount(null)
        WPAPIIdleTimer.stopTimer()
    }

    /** Signs in through the app's login view model; returns the states it emitted. */
    private fun login(user: String, password: String): Pair<EpicLoginViewModel, List<State>> {
        val activity = Robolectric.buildActivity(P7TestApp.Home::class.java).setup().get()
        val listener = EpicLoginHeadlessFragment.getEpicLoginListener(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val vm: EpicLoginViewModel = koin.get { parametersOf(listener) }
        val states = mutableListOf<State>()
        vm.bindState().subscribe { states.add(it) }
        vm.onLoginWithUsernameAndPassword(user, password)
        // The SDK answers at once; the repository must be listening before the answer is delivered.
        val results = EpicLoginHeadlessFragment.getLoginResultSubject() as PublishSubject<*>
        val end = System.currentTimeMillis() + 10_000
        while (!results.hasObservers() && System.currentTimeMillis() < end) Thread.sleep(5)
        P7TestApp.idleUntil("the login result") { State.Loading(false) in states }
        return vm to states
    }

    private fun texts(activity: android.app.Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: android.view.View) {
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return out
    }

    private fun view(activity: android.app.Activity, text: String): TextView {
        var found: TextView? = null
        fun walk(v: android.view.View) {
            if (v is TextView && v.text.toString() == text) found = v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return found ?: error("No view with text $text in ${texts(activity)}")
    }

    @Test
    fun libraryStartsWithTheAppAndLogoutReturnsHome() {
        assertEquals(EpicIdleTimeoutActivity::class.java, WPAPIMyChartLibrary.getMyChartLibrary()!!.idleTimeoutActivityClass)
        login("jordanparent", "Sunrise#2024")
        val patients: PatientRepository = koin.get()
        patients.getPatients()
        assertEquals(BridgePatient.FAMILY, patients.getSelectedPatient()!!.name)

        val springboard = Robolectric.buildActivity(SpringboardActivity::class.java).setup().get()
        view(springboard, "Log Out").performClick()

        assertFalse(WPAPIUserManager.isLoggedIn())
        assertNull(patients.getSelectedPatient())
        val home = shadowOf(app).nextStartedActivity
        assertEquals(P7TestApp.Home::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun signInWithPasswordRefusesAWrongOneAndOpensPreloginPages() {
        val (vm, refused) = login("jordanparent", "not-my-password")
        assertTrue(State.LoginError("The user name or password is not correct.", State.LoggedInByUsername) in refused)
        assertFalse(WPAPIUserManager.isLoggedIn())
        // The refusal logs the session out from the home screen itself, which is not relaunched.
        assertNull(shadowOf(app).nextStartedActivity)

        val (_, accepted) = login("jordanparent", "Sunrise#2024")
        assertTrue(State.LoggedInByUsername in accepted)
        assertTrue(WPAPIUserManager.isLoggedIn())

        val pages = mutableListOf<State>()
        vm.bindState().subscribe { pages.add(it) }
        vm.onForgotPasswordClicked()
        vm.onSignUpClicked()
        val titles = pages.map {
            val page = Robolectric.buildActivity(FeatureActivity::class.java, (it as State.LaunchEpicActivity).intent).setup().get()
            page.title.toString()
        }
        assertEquals(listOf("Forgot Password", "Sign Up for MyChart"), titles)
    }

    @Test
    fun tooManyWrongPasswordsOfferAPasswordReset() {
        var states: List<State> = emptyList()
        repeat(5) { states = login("caseyteen", "wrong").second }
        val reset = states.filterIsInstance<State.MaxAttemptsPasswordReset>().single()
        assertEquals(FeatureActivity.RESET_PASSWORD, reset.intent.getStringExtra(FeatureActivity.EXTRA_FEATURE))
        // Locked: even the right password is refused now.
        assertFalse(login("caseyteen", "Harbor!77").second.contains(State.LoggedInByUsername))
    }

    @Test
    fun idleTimeoutLogsOutAndReturnsHome() {
        login("jordanparent", "Sunrise#2024")
        koin.get<EpicIdleTimerManager>().resetTimer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WPAPIIdleTimer.IDLE_TIMEOUT_MS))

        val timeout = shadowOf(app).nextStartedActivity
        assertEquals(EpicIdleTimeoutActivity::class.java.name, timeout.component!!.className)
        Robolectric.buildActivity(EpicIdleTimeoutActivity::class.java, timeout).create()

        assertFalse(WPAPIUserManager.isLoggedIn())
        assertEquals(P7TestApp.Home::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun portalTabOpensTheSpringboardWithBadgesAndAlertsOpenTheirScreens() {
        assertNull(koin.get<EpicIntentProvider>().getSpringboardIntent().item)
        login("jordanparent", "Sunrise#2024")
        val intent = koin.get<EpicIntentProvider>().getSpringboardIntent().item!!

        val springboard = Robolectric.buildActivity(SpringboardActivity::class.java, intent).setup().get()
        P7TestApp.idleUntil("the alert badges") { texts(springboard).any { it.endsWith("(1 new)") } }
        val badged = texts(springboard).filter { it.endsWith("new)") }.map { it.substringBefore("\n") }
        assertEquals(listOf("Messages", "Billing"), badged)
        assertTrue(texts(springboard).contains("Viewing Jordan's record"))

        view(springboard, "Messages\nRead messages from your care team (1 new)").performClick()
        val screen = shadowOf(springboard).nextStartedActivity
        assertEquals("MessageList", screen.getStringExtra(FeatureActivity.EXTRA_FEATURE))

        // The app's alert repository groups the same alerts and each leads to its screen.
        val patient = koin.get<EpicRepository>().getCurrentPatient()!!
        val alerts = koin.get<AlertsRepository>().getAlertsForPatient(patient).toObservable().let { o ->
            var result: Map<String, List<BridgeAlert>>? = null
            o.subscribe { result = it }
            P7TestApp.idleUntil("the alerts") { result != null }
            result!!
        }
        assertEquals(setOf("Messages", "Billing"), alerts.keys)
        val message = alerts.getValue("Messages").single() as BridgeAlert.MessageAlert
        assertEquals("Lab results are ready", message.messageSubject)
        assertEquals("MessageList", message.getIntent(app)!!.getStringExtra(FeatureActivity.EXTRA_FEATURE))
    }

    @Test
    fun choosingTheCurrentPatient() {
        login("jordanparent", "Sunrise#2024")
        val repo: EpicRepository = koin.get()
        val avery = repo.getPatients().first { it.nickname == "Avery" }
        repo.setCurrentPatient(avery)
        assertEquals("wpr-1002", repo.getCurrentPatient()!!.accountId)

        val springboard = Robolectric.buildActivity(SpringboardActivity::class.java).setup().get()
        P7TestApp.idleUntil("Avery's badges") { texts(springboard).count { it.endsWith("(1 new)") } == 3 }
        assertTrue(texts(springboard).contains("Viewing Avery's record"))
        // Choosing on the springboard switches the record too.
        view(springboard, "Switch to Milo").performClick()
        assertEquals("wpr-1003", repo.getCurrentPatient()!!.accountId)
    }

    @Test
    fun portalPushReachesTheSdkHandler() {
        val service = Robolectric.setupService(WPAPIFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "New MyChart message")
            putString("body", "You have a new message from your care team.")
        }))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("New MyChart message", shadowOf(posted).contentTitle)
    }

    @Test
    fun componentHostShowsCovidStatusAndVisitMedicines() {
        login("jordanparent", "Sunrise#2024")
        val springboard = Robolectric.buildActivity(SpringboardActivity::class.java).setup().get()

        view(springboard, "COVID-19 Status").performClick()
        val covid = Robolectric.buildActivity(ComponentHostActivity::class.java, shadowOf(springboard).nextStartedActivity).setup().get()
        P7TestApp.idleUntil("the COVID status") { texts(covid).contains("Jordan Parent") }
        assertTrue(texts(covid).any { it.startsWith("Not detected\n") })
        assertTrue(texts(covid).contains("COVID-19 testing locations"))
        val call = P7TestApp.server.requests().last { it.path.endsWith("InfectionControl/GetCovidStatus") }
        assertEquals("mychart/api_2020/0/InfectionControl/GetCovidStatus", call.path.trim('/'))
        assertEquals("MyChart token-wpr-1001", call.headers.entries.first { it.key.equals("Authorization", true) }.value.single())

        view(springboard, "Medicines From the Last Visit").performClick()
        val meds = Robolectric.buildActivity(ComponentHostActivity::class.java, shadowOf(springboard).nextStartedActivity).setup().get()
        P7TestApp.idleUntil("the visit medicines") { texts(meds).any { it.startsWith("Amoxicillin") } }
    }
}
