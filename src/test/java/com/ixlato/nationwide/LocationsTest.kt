/*
 * Robolectric tests of the locations features. They read the repository and interactors from Koin
 * and launch the location activities against the app's test data. Some tests check data directly:
 * item order, ids, bookmarks, wait times and sorting by distance. Others tap through the home
 * screen's locations tab and follow the activity each tap starts. Bookmark checks read back
 * through NchSqlBriteUtils on the singleton's bookmark database, so each toggle must come before
 * the read that checks it; a toggle flips the state and reports the new one.
 */
package com.ixlato.nationwide

import android.location.Location
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.data.InternalLocation
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.model.db.NchSqlBriteUtils
import com.ixlato.nationwide.ui.home.family.views.urgent.HomeUrgentInteractor
import com.ixlato.nationwide.ui.home.locations.HomeLocationContract
import com.ixlato.nationwide.ui.home.locations.HomeLocationsFragment
import com.ixlato.nationwide.ui.home.locations.items.AllLocationSearchItem
import com.ixlato.nationwide.ui.home.locations.items.HospitalLocationItem
import com.ixlato.nationwide.ui.locations.LocationActivity
import com.ixlato.nationwide.ui.locations.LocationRepository
import com.ixlato.nationwide.ui.locations.emergency.EmergencyActivity
import com.ixlato.nationwide.ui.locations.main.MainCampusActivity
import com.ixlato.nationwide.utils.LocationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The locations tab, a location's details, urgent care, emergency and the main campus inside. */
@RunWith(RobolectricTestRunner::class)
class LocationsTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()
    /**
     * A getter, not a stored value: each use asks Koin again, so the module loaded when the test
     * runs is the one used.
     */
    private val repository: LocationRepository get() = KoinJavaComponent.get(LocationRepository::class.java)

    @Test
    fun locationsTabListsAllThenMainCampusThenEmergencyRoomsWhichOpenTheirScreens() {
        // The interactor's rows as the tab would bind them, read synchronously with blockingGet.
        val items: List<IDhSimpleRecyclerItem> =
                KoinJavaComponent.get(HomeLocationContract.Interactor::class.java).getLocationItems().blockingGet()
        // The first row is the search-all entry, and the hospital rows come after it.
        assertTrue(items[0] is AllLocationSearchItem)
        val hospitals = items.filterIsInstance<HospitalLocationItem>()
        assertEquals(app.getString(R.string.home_locations_main_name), hospitals[0].name)
        // The main campus row opens MainCampusActivity, not the general LocationActivity.
        assertEquals(MainCampusActivity::class.java.name, hospitals[0].hospital.locationLaunchIntent(app).component!!.className)
        // After the main campus come the rows with ids 34 and 35, in that order.
        assertEquals(listOf("34", "35"), hospitals.drop(1).map { it.hospital.id })
        // Row 34 opens the emergency screen and row 35 the plain location screen, so the launch
        // target depends on the location itself.
        assertEquals(EmergencyActivity::class.java.name, hospitals[1].hospital.locationLaunchIntent(app).component!!.className)
        assertEquals(LocationActivity::class.java.name, hospitals[2].hospital.locationLaunchIntent(app).component!!.className)
    }

    @Test
    fun locationDetailsShowItsAlertsAndServicesAndItCanBeBookmarked() {
        // Location 60 from the repository; in the bookmark list it appears as Main Campus.
        val location = repository.getLocation("60").blockingGet()
        val screen = AppDriver.launch(LocationActivity::class.java, LocationActivity.getLaunchIntent(app, location))
        val recycler = screen.findViewById<RecyclerView>(R.id.locationInfoRecycler)
        // The rows arrive asynchronously, so the test idles until the adapter has any.
        AppDriver.idleUntil("the location's rows") { (recycler.adapter?.itemCount ?: 0) > 0 }
        assertNotNull(AppDriver.findByText(recycler, "Visitor parking"))
        // Laboratory is a later row, and the recycler binds views only near what is shown, so the
        // test scrolls to the last row before looking.
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        AppDriver.idle()
        assertNotNull(AppDriver.findByText(recycler, "Laboratory"))

        // toggleBookmarkLocation returns the new state: true after adding, false after removing.
        // The status stream and the bookmarks table agree after each toggle.
        assertTrue(repository.toggleBookmarkLocation(location).blockingGet())
        assertTrue(repository.checkLocationBookmarkedStatus(location).blockingFirst())
        assertEquals(listOf("Main Campus"), NchSqlBriteUtils.getBookmarkedLocations(
                NationwideSingleton.getInstance().dbBookmarks).blockingFirst().map { it.name })
        assertFalse(repository.toggleBookmarkLocation(location).blockingGet())
        assertFalse(repository.checkLocationBookmarkedStatus(location).blockingFirst())
    }

    @Test
    fun aBookmarkedLocationKeepsItsLongitude() {
        val location = repository.getLocation("60").blockingGet()
        assertTrue(repository.toggleBookmarkLocation(location).blockingGet())
        val saved = NchSqlBriteUtils.getBookmarkedLocations(NationwideSingleton.getInstance().dbBookmarks).blockingFirst().single()
        // The saved longitude is a float, compared within 0.0001.
        assertEquals(-82.979f, saved.longitude, 0.0001f)
    }

    @Test
    fun nearestUrgentCareComesWithItsWaitTime() {
        // From 40.06, -83.01 the nearest urgent care is North, and its model carries the wait time
        // and the phone number.
        val nearNorth = LocationUtils.toLocation(40.06, -83.01)
        val model = HomeUrgentInteractor(app, KoinJavaComponent.get(com.ixlato.nationwide.api.rest.NationwideRepository::class.java))
                .getData(nearNorth).blockingFirst()
        assertEquals("Urgent Care North", model.name)
        assertEquals("45", model.timeData.waitTimeInMinutes)
        assertEquals("(555) 555-0172", model.phoneNumber)

        // Sorting the same urgent cares by distance from 39.97, -82.90 puts East first, so the
        // order follows the point given.
        val sorted = LocationUtils.sortListByLocations(repository.getUrgentCares().blockingGet(), nearEast())
        assertEquals("Urgent Care East", sorted[0].name)
    }

    /**
     * A platform Location with only its latitude and longitude set.
     */
    private fun nearEast() = Location("test").apply { latitude = 39.97; longitude = -82.90 }

    @Test
    fun theLocationsTabOpensTheMainCampusAndAPlaceInside() {
        val home = startHome()
        home.tab<HomeLocationsFragment>(1).scrollTo("Main Campus").tapRow()

        // The tap only starts an intent: nextStarted takes that intent from the home screen, and
        // launch opens the activity it names.
        val campus = AppDriver.launch(MainCampusActivity::class.java, AppDriver.nextStarted(home))
        val list = campus.findViewById<ListView>(R.id.mainCampusListView)
        // The list has header views, so it holds places only once its count exceeds
        // headerViewsCount.
        AppDriver.idleUntil("the places inside") { list.count > list.headerViewsCount }
        // Selecting the last row brings the end of the list into view, so the row searched for
        // below can be bound.
        list.setSelection(list.count - 1)
        AppDriver.idleUntil("Heart Center Clinic") { AppDriver.findByText(list, "Heart Center Clinic") != null }
        val place = AppDriver.findByText(list, "Heart Center Clinic")
        // performItemClick needs both the row's view and its position; the position is worked out
        // from the view.
        list.performItemClick(place, list.getPositionForView(place), 0)
        // The place's page opens inside the campus activity, so its title is looked up there.
        AppDriver.idleUntil("the place's page") {
            campus.findViewById<TextView>(R.id.internalLocationTvTitle)?.text?.toString() == "Heart Center Clinic"
        }
    }

    @Test
    fun theLocationsTabOpensAnEmergencyRoomAndAllLocationsWithTheirSearch() {
        val home = startHome()
        val tab = home.tab<HomeLocationsFragment>(1)
        tab.scrollTo("Emergency Department - Main Campus").tapRow()
        val emergency = AppDriver.launch(EmergencyActivity::class.java, AppDriver.nextStarted(home))
        AppDriver.idleUntil("the emergency page") {
            AppDriver.findByText(emergency.window.decorView, app.getString(R.string.emergency_list_title)) != null
        }

        // Back to the top of the tab before scrolling to the all-locations divider.
        tab.scrollToPosition(0)
        tab.scrollTo(app.getString(R.string.home_locations_divider_all)).tapRow()
        val locations = AppDriver.launch(LocationActivity::class.java, AppDriver.nextStarted(home))
        val list = locations.findViewById<ListView>(R.id.locationsListView)
        // Waits until some item's string form starts with Outpatient Center West, showing that the
        // full list has loaded.
        AppDriver.idleUntil("all locations") { (0 until list.adapter.count).any { "${list.adapter.getItem(it)}".startsWith("Outpatient Center West") } }
        assertNull(AppDriver.findByText(locations.window.decorView, app.getString(R.string.locations_empty)))
        // An uppercase query still matches the urgent cares, so the search ignores case; two
        // results remain.
        locations.findViewById<EditText>(R.id.searchFieldEt).setText("URGENT")
        AppDriver.idleUntil("the search results") { list.adapter.count == 2 }
        assertNotNull(AppDriver.findByText(list, "Urgent Care North"))
    }

    @Test
    fun mainCampusFindsAPlaceInsideWithItsPathAndGroupAndBookmarksIt() {
        // The main campus comes with its internal places, Cafeteria and Heart Center Clinic, in
        // that order.
        val campus = repository.getMainCampusData().blockingGet()
        assertEquals("Main Campus", campus.mainCampus.name)
        assertEquals(listOf("Cafeteria", "Heart Center Clinic"), campus.internalLocations.map { it.name })
        // A lowercase query matches just one place.
        assertEquals(listOf("Heart Center Clinic"), repository.getInternalLocationsResults("heart").blockingGet().map { it.name })

        // Internal location 702 comes with its path colour and its group.
        val data = repository.getInternalLocationData("702").blockingGet()
        assertEquals("Red", data.location.pathColor)
        assertEquals("Heart Center", data.group.groupItemName)
        val inside: InternalLocation = data.location
        assertTrue(repository.toggleBookmarkInternalLocation(inside).blockingGet())
        assertTrue(repository.checkInternalLocationBookmarkedStatus(inside).blockingFirst())
    }
}
