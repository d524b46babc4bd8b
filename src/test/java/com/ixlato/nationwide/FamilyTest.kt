/*
 * Covers the My Family tab and what it leads to: its items from the family interactor, a child's
 * dashboard and timeline, favourites, urgent care, the inbox, web tiles and the tool kit screens.
 * Some tests call Koin interactors and block on their streams. Others start the app through the
 * splash screen with startHome and move through screens with the helpers at the end. tab selects a
 * home tab and returns its RecyclerView, scrollTo scrolls it downward until a row shows a text,
 * and tapRow clicks the nearest ancestor with a click listener.
 */
package com.ixlato.nationwide

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.locationhelper.rx.LastLocationUpdated
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.inbox.InboxActivity
import com.ixlato.lib.nchmc.installShareApps
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.ui.account.AccountActivity
import com.ixlato.nationwide.ui.bookmarks.BookmarksActivity
import com.ixlato.nationwide.ui.child.modules.ModulesActivity
import com.ixlato.nationwide.ui.child.view.ChildViewActivity
import com.ixlato.nationwide.ui.child.view.views.timeline.ChildTimelineContract
import com.ixlato.nationwide.ui.child.view.views.timeline.ChildTimelinePresenter
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.ui.home.family.HomeFamilyContract
import com.ixlato.nationwide.ui.home.family.HomeFamilyFragment
import com.ixlato.nationwide.ui.home.family.items.HomeChildItem
import com.ixlato.nationwide.ui.home.family.items.HomeClosestUrgentCare
import com.ixlato.nationwide.ui.home.family.items.HomeFavoritesItem
import com.ixlato.nationwide.ui.home.family.items.HomeInboxItem
import com.ixlato.nationwide.ui.home.family.views.child.HomeChildViewContract
import com.ixlato.nationwide.ui.home.family.views.inbox.HomeInboxContract
import com.ixlato.nationwide.ui.locations.LocationActivity
import com.ixlato.nationwide.ui.locations.LocationRepository
import com.ixlato.nationwide.ui.locations.urgent.UrgentCareActivity
import com.ixlato.nationwide.ui.splash.SplashActivity
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenContract
import com.ixlato.nationwide.ui.tools.homescreens.items.ToolsHomescreenItem
import com.ixlato.nationwide.ui.web.WebViewActivity
import com.ixlato.nationwide.utils.PreferenceUtils
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.IOException
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** My Family: the children and tiles, the inbox count, a child's dashboard and its tool kits. */
@RunWith(RobolectricTestRunner::class)
class FamilyTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    /**
     * Resolves the component registered for T; reified makes T's class available inside the inline
     * body.
     */
    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    /**
     * The same GUID that startHome sets, so tests built either way run as one device.
     */
    @Before
    fun registered() = PreferenceUtils.setGUID(app, "test-device")

    @Test
    fun myFamilyListsTheChildrenAndTheTilesAndTheUnreadCount() {
        // blockingLast waits for the stream to complete and takes its final list.
        val items = koin<HomeFamilyContract.Interactor>().getItems().blockingLast()
        // Children come in this order; the timeline test below destructures the first two.
        assertEquals(listOf("Emma", "Noah"), items.filterIsInstance<HomeChildItem>().map { it.child.firstName })
        assertTrue(items.any { it is HomeFavoritesItem })
        assertTrue(items.any { it is HomeInboxItem })
        assertTrue(items.any { it is HomeClosestUrgentCare })
        // Each child's next timeline group is a coming date.
        for (child in items.filterIsInstance<HomeChildItem>().map { it.child }) {
            val next = koin<HomeChildViewContract.Interactor>().getTimelineNextAppointment(child).blockingGet()
            // The appointment text's first line must be a date in month/day/two-digit-year form,
            // later than today and within three years.
            val date = LocalDate.parse(next.substringBefore("\n"), DateTimeFormatter.ofPattern("MM/dd/yy"))
            assertTrue(next, date.isAfter(LocalDate.now()) && date.isBefore(LocalDate.now().plusYears(3)))
        }

        val unread = koin<HomeInboxContract.Interactor>().getUnreadCount().blockingFirst()
        assertTrue(unread > 0)
    }

    /** A later start, from the splash screen, and the My Family row with this text tapped. */
    private fun tapOnMyFamily(text: String): HomeActivity = startHome().also { it.tab<HomeFamilyFragment>(0).scrollTo(text).tapRow() }

    @Test
    fun tappingAChildOnMyFamilyOpensItsDashboardWithItsSections() {
        val home = tapOnMyFamily("Noah Carter")
        val dashboard = AppDriver.launch(ChildViewActivity::class.java, AppDriver.nextStarted(home))
        val list = dashboard.supportFragmentManager.findFragmentByTag("ChildViewFragment")!!.requireView() as RecyclerView
        for (section in listOf(R.string.child_view_divider_medications, R.string.child_view_divider_tools4u,
                R.string.child_view_divider_timeline, R.string.child_view_divider_growth)) {
            // scrollTo only scrolls down, so the sections are checked in their order in the list.
            list.scrollTo(app.getString(section))
        }
    }

    /** A child's timeline that failed to load is not filled in, when asked for again, with the child's before. */
    @Test
    fun aTimelineThatFailedToLoadIsNotTakenFromTheChildBefore() {
        // The first two children, in the order the interactor lists them.
        val (emma, noah) = koin<HomeFamilyContract.Interactor>().getItems().blockingLast()
            .filterIsInstance<HomeChildItem>().map { it.child }
        val emmas = ChildTimelineContract.ViewData("Emma's next visit", emptyList())
        // Only the first child's timeline loads; any other child fails with an IOException.
        val presenter = ChildTimelinePresenter(object : ChildTimelineContract.Interactor {
            override fun getTimelineData(child: Child): Observable<ChildTimelineContract.ViewData> =
                if (child === emma) Observable.just(emmas) else Observable.error(IOException("offline"))
        }, object : Mvp.ErrorHandler { override fun onError(e: Throwable) = e.message!! }, IObservableSchedulerRx2.trampoline())
        val shown = mutableListOf<ChildTimelineContract.ViewData>()
        presenter.attachView(object : ChildTimelineContract.View {
            override fun setTimelineData(data: ChildTimelineContract.ViewData) { shown.add(data) }
            override fun showLoading(loadingType: LoadingType, show: Boolean) {}
            override fun showProgress(show: Boolean) {}
            override fun displayError(error: String) {}
            override fun displayAlert(alert: Alert<*>) {}
        })
        presenter.getTimelineData(emma)
        presenter.getTimelineData(noah)
        presenter.getTimelineData(noah)
        // One load succeeded and two failed, so the view must have been given the first child's
        // data once and nothing for the failures.
        assertEquals(listOf(emmas), shown)
    }

    @Test
    fun favouritesListABookmarkAndALongPressRemovesIt() {
        val locations = koin<LocationRepository>()
        // Bookmarks location 60 directly and waits for the toggle to finish before the favourites
        // screen reads it.
        locations.toggleBookmarkLocation(locations.getLocation("60").blockingGet()).blockingGet()
        val home = tapOnMyFamily("Favorites")
        val favourites = AppDriver.launch(BookmarksActivity::class.java, AppDriver.nextStarted(home))
        val root = favourites.window.decorView
        AppDriver.idleUntil("the bookmark") { AppDriver.findByText(root, "Main Campus") != null }
        var row = AppDriver.findByText(root, "Main Campus")
        // Climbs from the text to the row that takes long presses.
        while (!row.hasOnLongClickListeners()) row = row.parent as View
        // The long press is taken, so lifting the finger does not also open the bookmark.
        assertTrue(row.performLongClick())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog removes the bookmark, and the row then leaves the list.
        AppDriver.idleUntil("the removal") { AppDriver.findByText(root, "Main Campus") == null }
    }

    @Test
    fun anotherUrgentCareListsThemWithTheirWaitTimesAndOpensOne() {
        val home = tapOnMyFamily(app.getString(R.string.home_another_location))
        val urgent = AppDriver.launch(UrgentCareActivity::class.java, AppDriver.nextStarted(home))
        val list = urgent.findViewById<ListView>(R.id.urgentCareListView)
        AppDriver.idleUntil("Urgent Care East") { AppDriver.findByText(list, "Urgent Care East") != null }
        // A wait time is shown with the rows.
        assertNotNull(AppDriver.findByText(list, "20 min"))
        val east = AppDriver.findByText(list, "Urgent Care East")
        // The list's first row is its header; the tapped row opens its own location.
        list.performItemClick(east, list.getPositionForView(east), 0)
        val page = AppDriver.launch(LocationActivity::class.java, AppDriver.nextStarted(urgent))
        AppDriver.idleUntil("East's page") { AppDriver.findByText(page.window.decorView, "Urgent Care East") != null }
    }

    /** On the first start the account screen opens over My Family, which reloads when it hands back OK. */
    @Test
    fun myFamilyReloadsWhenTheFirstStartsAccountScreenHandsBack() {
        val home = AppDriver.launch(HomeActivity::class.java, HomeActivity.getLaunchIntent(app, false))
        // The urgent care row asks for the location as well, while the start's request is pending.
        home.tab<HomeFamilyFragment>(0).scrollTo(app.getString(R.string.home_family_urgent_default_name))
        // Counts the profile requests made so far, so a reload shows as a later one.
        val gets = AppDriver.requests("GET", "profiles").size
        // Hands back the account screen's OK result as if it had closed.
        shadowOf(home).receiveResult(AccountActivity.getLaunchIntent(app, false), Activity.RESULT_OK, null)
        AppDriver.idleUntil("My Family reloaded") { AppDriver.requests("GET", "profiles").size > gets }
    }

    @Test
    fun aToolKitAddedFromTheChildDashboardIsAssignedAndListed() {
        val home = tapOnMyFamily("Noah Carter")
        val dashboard = AppDriver.launch(ChildViewActivity::class.java, AppDriver.nextStarted(home))
        val list = dashboard.supportFragmentManager.findFragmentByTag("ChildViewFragment")!!.requireView() as RecyclerView
        // Opens the tool kit picker for this child.
        list.scrollTo(app.getString(R.string.child_add_toolkit)).tapRow()
        val request = AppDriver.nextStarted(dashboard)
        val modules = AppDriver.launch(ModulesActivity::class.java, request)
        val picker = modules.findViewById<ListView>(R.id.modulesListView)
        AppDriver.idleUntil("the tool kits to add") { AppDriver.findByText(picker, "Diabetes") != null }
        // The picker does not offer every tool kit; this one must be missing.
        assertNull(AppDriver.findByText(picker, "Headache"))
        val diabetes = AppDriver.findByText(picker, "Diabetes")
        picker.performItemClick(diabetes, picker.getPositionForView(diabetes), 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the confirmed choice take effect before the terms are agreed to.
        AppDriver.idle()
        modules.findViewById<View>(R.id.termsBtnAgree).performClick()
        AppDriver.idleUntil("the tool kit added") { modules.isFinishing }
        // The add request for the tool kit names the dashboard's child as profile_id 502.
        assertEquals("502", AppDriver.requests("POST", "modules/1115").last().query["profile_id"])

        // The row count before the result, so the reload shows as growth.
        val rows = list.adapter!!.itemCount
        shadowOf(dashboard).receiveResult(request, shadowOf(modules).resultCode, null)
        AppDriver.idleUntil("the dashboard reloaded") { list.adapter!!.itemCount > rows }
        // Back to the top, since scrollTo only scrolls downward.
        list.scrollToPosition(0)
        list.scrollTo("Diabetes")
    }

    @Test
    fun myFamilyShowsTheNearestUrgentCareWithItsWaitTimeTheInboxAndAWebTile() {
        val home = tapOnMyFamily(app.getString(R.string.home_inbox))
        val inbox = AppDriver.launch(InboxActivity::class.java, AppDriver.nextStarted(home))
        AppDriver.idleUntil("the messages") { AppDriver.findByText(inbox.window.decorView, "Welcome to the app") != null }

        val list = home.tab<HomeFamilyFragment>(0)
        list.scrollTo(app.getString(R.string.home_family_urgent_default_name))
        // The device's last location arrives, as the location helper posts it.
        Rx2Bus.getInstance().post(LastLocationUpdated(40.06, -83.01))
        AppDriver.idleUntil("the nearest urgent care") { AppDriver.findByText(list, "Urgent Care North") != null }
        // The nearest urgent care shows its wait window.
        assertNotNull(AppDriver.findByText(list, "00:30 - 01:00"))
        installShareApps()
        list.findViewById<View>(R.id.homeFamilyUrgentTvPhone).performClick()
        // The phone tap starts a chooser whose wrapped intent carries the tel: number.
        assertEquals("tel:5555550172", AppDriver.nextStarted(home).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data.toString())

        // The health library tile opens its page in WebViewActivity.
        list.scrollTo(app.getString(R.string.home_family_health_lib_title)).tapRow()
        val page = AppDriver.launch(WebViewActivity::class.java, AppDriver.nextStarted(home))
        assertEquals("https://www.clinic.example/conditions", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun eachToolKitHomeScreenListsItsEntries() {
        val tools = koin<ToolsHomescreenContract.Interactor>()
        // Each tool kit id is paired with a string resource that must name one of its entries.
        for ((module, first) in listOf(
                "1115" to R.string.tools_homescreen_diabetes_calc,
                "1244" to R.string.tools_homescreen_epilepsy_log,
                "1270" to R.string.tools_homescreen_headache_log,
                "1216" to R.string.tools_homescreen_nicu_basics)) {
            val entries = tools.getItems(app, module, "501").blockingLast().filterIsInstance<ToolsHomescreenItem>()
            assertTrue("tool kit $module", entries.any { it.nameResId == first })
            // Every entry must open something, so it needs either a target component or a data
            // URI.
            entries.forEach { assertTrue(it.getIntent(app).component != null || it.getIntent(app).data != null) }
        }
    }

    @Test
    fun theNicuKangarooAndFeedingResourcesEntriesAreTrackedUnderTheirOwnNames() {
        val entries = koin<ToolsHomescreenContract.Interactor>().getItems(app, "1216", "501").blockingLast()
                .filterIsInstance<ToolsHomescreenItem>()
        for ((name, event) in listOf(R.string.nicu_journal_name_kangaroo to "nicu_kangaroo",
                R.string.nicu_journal_name_feeding_resources to "nicu_feeding_resources")) {
            // Building the entry's intent is what records the event, so the newest tracked event
            // must carry this entry's name.
            entries.single { it.nameResId == name }.getIntent(app)
            assertEquals(event, (DhTrackerSingleton.getTrack().last() as DhTracker.Event).getDuetName())
        }
    }
}

/** A later start, from the splash screen, to the home screen. */
internal fun startHome(): HomeActivity {
    val app = ApplicationProvider.getApplicationContext<NationwideApplication>()
    PreferenceUtils.setGUID(app, "test-device")
    PreferenceUtils.setTermsAccepted(app, true)
    PreferenceUtils.setHasShownIntro(app, true)
    PreferenceUtils.setAccountScreenSeen(app, true)
    // With terms, intro and account screen marked done, the splash's next start is the home
    // screen, which is then launched.
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    return AppDriver.launch(HomeActivity::class.java, AppDriver.nextStarted(splash))
}

/** Selects the home tab at this index and returns its list, whose fragment is T. */
internal inline fun <reified T : Fragment> HomeActivity.tab(index: Int): RecyclerView {
    // Selects the tab, then idles so its fragment is attached before it is looked up. single fails
    // unless exactly one fragment of type T exists.
    findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout).getTabAt(index)!!.select()
    AppDriver.idle()
    return supportFragmentManager.fragments.filterIsInstance<T>().single().requireView() as RecyclerView
}

/** Scrolls the list down, as a user does, until a row shows the text. */
internal fun RecyclerView.scrollTo(text: String): View {
    // Each miss scrolls down half the list's height, so the search gives up after AppDriver's 400
    // tries.
    AppDriver.idleUntil(text) { (AppDriver.findByText(this, text) != null).also { if (!it) scrollBy(0, height / 2) } }
    return AppDriver.findByText(this, text)
}

/** Taps the row that shows this view. */
internal fun View.tapRow() {
    var row = this
    // Climbs from the view to the nearest ancestor with a click listener, which is the row itself.
    while (!row.hasOnClickListeners()) row = row.parent as View
    row.performClick()
}
