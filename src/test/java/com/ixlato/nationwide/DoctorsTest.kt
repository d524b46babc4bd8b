/*
 * Checks doctors and services: the interactors' lists and search, a doctor's page and its
 * bookmark, service bookmarks kept in the bookmarks database, a tel: link on a service page, and
 * the Find a Doc tab that leads to both lists. Reads go through the interactors' Rx streams with
 * blockingFirst. Screens are reached by launching each intent an activity starts, since
 * Robolectric only records those starts. Bookmarks are written by the app in the background, so
 * checks poll the bookmarks database or the toast through AppDriver.idleUntil.
 */
package com.ixlato.nationwide

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ixlato.nationwide.data.NWService
import com.ixlato.nationwide.model.db.NchSqlBriteUtils
import com.ixlato.nationwide.ui.home.doc.FindADocInteractor
import com.ixlato.nationwide.ui.home.doc.HomeFragmentFindADoc
import com.ixlato.nationwide.ui.home.doc.items.DocItemDoctor
import com.ixlato.nationwide.ui.physicans.PhysiciansActivity
import com.ixlato.nationwide.ui.physicans.item.ItemInteractor
import com.ixlato.nationwide.ui.services.ServicesActivity
import com.ixlato.nationwide.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Find a doctor, services, and bookmarking them for the Find a Doc tab. */
@RunWith(RobolectricTestRunner::class)
class DoctorsTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    @Test
    fun doctorsAreListedByLastNameAndSearchable() {
        val doctors = ItemInteractor.newInstanceDoctors()
        val all = doctors.getItems().blockingFirst()
        // Names come as last name, comma, first name, sorted by last name.
        assertEquals(listOf("Baker, Anna", "Diaz, Carlos", "Foster, Emily"), all.map { it.name })
        // The lowercase query matches one doctor, so search ignores case.
        assertEquals(listOf("Diaz, Carlos"), doctors.getSearchItems(all, "diaz").blockingFirst().map { it.name })
    }

    @Test
    fun aDoctorsPageShowsTheDoctorAndTheBookmarkReachesTheFindADocTab() {
        val page = AppDriver.launch(PhysiciansActivity::class.java, PhysiciansActivity.getLaunchIntent(app, "502"))
        // The page loads in the background; once it has, the title shows the full name with
        // degree.
        AppDriver.idleUntil("the doctor's page") {
            page.findViewById<TextView>(R.id.physicianInfoTvTitle)?.text?.toString() == "Carlos Diaz, MD"
        }
        assertTrue(page.findViewById<TextView>(R.id.physicianInfoTvPhone2).text.contains("(555) 555-0203"))

        // The third bottom button is the bookmark.
        page.findViewById<TextView>(R.id.bottomButtonThreeTvThree).performClick()
        val db = NationwideSingleton.getInstance().dbBookmarks
        // The bookmark is written in the background, so the test polls until the database lists a
        // doctor.
        AppDriver.idleUntil("the bookmark") { NchSqlBriteUtils.getBookmarkedDoctors(db).blockingFirst().isNotEmpty() }
        // The Find a Doc items are built from the bookmarks, so the bookmarked doctor's id 502
        // must be the only doctor there.
        val favourites = FindADocInteractor(app).getItems().blockingFirst().filterIsInstance<DocItemDoctor>()
        assertEquals(listOf("502"), favourites.map { it.id })
    }

    @Test
    fun servicesAreListedAndBookmarkedWithTheirPage() {
        val services = ItemInteractor.newInstanceServices().getItems().blockingFirst()
        assertEquals(listOf("Cardiology", "Neurology", "Sports Medicine"), services.map { it.name })
        val db = NationwideSingleton.getInstance().dbBookmarks
        // The toggle emits true on adding; services[1] is the second name in the list above.
        assertTrue(NchSqlBriteUtils.toggleBookmarkItem(app, db, services[1]).blockingFirst())
        val saved: List<NWService> = NchSqlBriteUtils.getBookmarkedServices(db).blockingFirst()
        assertEquals("https://www.hospital.example/neurology", saved.single().url)
    }

    @Test
    fun aPhoneLinkOnAServicesPageOpensTheDialer() {
        val dialer = ComponentName("com.example.dialer", "com.example.dialer.Dial")
        // Registers an activity that handles VIEW intents for tel: data, so the link has somewhere
        // to go.
        shadowOf(app.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(app.packageManager).addIntentFilterForActivity(dialer,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        val service = ItemInteractor.newInstanceServices().getItems().blockingFirst()[1] as NWService
        val page = AppDriver.launch(WebViewActivity::class.java, WebViewActivity.getLaunchIntentService(app, service))
        val web = page.findViewById<WebView>(R.id.webView)

        // true means the WebView leaves the link to the app, so its last loaded URL is still the
        // service's page.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tel:5555550203"))
        assertEquals("https://www.hospital.example/neurology", shadowOf(web).lastLoadedUrl)
        // The page starts a VIEW intent for the number instead.
        assertEquals("tel:5555550203", AppDriver.nextStarted(page).dataString)
    }

    @Test
    fun theFindADocTabListsTheDoctorsAndAServicesPageIsBookmarkedThenUnbookmarked() {
        val home = startHome()
        // Index 2 is the Find a Doc tab.
        val tab = home.tab<HomeFragmentFindADoc>(2)
        tab.scrollTo(app.getString(R.string.home_doc_doctors)).tapRow()
        // Robolectric only records the start, so the test launches the doctors list itself.
        val doctors = AppDriver.launch(PhysiciansActivity::class.java, AppDriver.nextStarted(home))
        AppDriver.idleUntil("the doctors") { AppDriver.findByText(doctors.window.decorView, "Diaz, Carlos") != null }

        tab.scrollTo(app.getString(R.string.home_doc_services)).tapRow()
        val services = AppDriver.launch(ServicesActivity::class.java, AppDriver.nextStarted(home))
        val list = services.findViewById<ListView>(R.id.physiciansIndexableListView)
        AppDriver.idleUntil("the services") { AppDriver.findByText(list, "Neurology") != null }
        val neurology = AppDriver.findByText(list, "Neurology")
        // Clicks the ListView row at the position of the found text view.
        list.performItemClick(neurology, list.getPositionForView(neurology), 0)
        val page = AppDriver.launch(WebViewActivity::class.java, AppDriver.nextStarted(services))
        assertEquals("https://www.hospital.example/neurology", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // A service's page has one bottom button, the bookmark.
        val db = NationwideSingleton.getInstance().dbBookmarks
        // The same bottom button is tapped twice. The first tap saves the service and toasts the
        // saved message; the second deletes it and toasts the deleted message, leaving no
        // services.
        for ((message, saved) in listOf(R.string.bookmarks_saved to listOf("Neurology"), R.string.bookmarks_deleted to emptyList())) {
            page.findViewById<TextView>(R.id.bottomButtonThreeTvOne).performClick()
            // The toast text shows that the background write has finished.
            AppDriver.idleUntil(app.getString(message)) { ShadowToast.getTextOfLatestToast() == app.getString(message) }
            assertEquals(saved, NchSqlBriteUtils.getBookmarkedServices(db).blockingFirst().map { it.name })
        }
    }
}
