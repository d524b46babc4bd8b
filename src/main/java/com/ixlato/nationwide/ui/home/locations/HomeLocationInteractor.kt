/*
 * Builds the home locations list from one repository response. The list starts with an
 * all-locations search item covering every location. Then comes a main campus section, and after
 * it an emergency room section. Each section is a divider followed by hospital items, and a
 * section is added only when it has entries.
 */
package com.ixlato.nationwide.ui.home.locations

import android.content.Context

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import com.ixlato.nationwide.api.rest.NationwideRepository
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.home.HomeDividerItemKotlin
import com.ixlato.nationwide.ui.home.locations.items.AllLocationSearchItem
import com.ixlato.nationwide.ui.home.locations.items.HospitalLocationItem

import io.reactivex.Single

class HomeLocationInteractor(private val client: NationwideRepository, private val context: Context) : HomeLocationContract.Interactor {
  override fun getLocationItems(): Single<List<IDhSimpleRecyclerItem>> = client.getLocations()
    .map { response ->
      val locations = response.groups.map { it.locations }.flatten().sortedBy { it.name }.distinct()
      val allSearchItem = AllLocationSearchItem(context.getString(R.string.home_locations_divider_all), locations)
      val mainHeaderItem = HomeDividerItemKotlin(context.getString(R.string.home_locations_divider_main))
      val mainLocations = response.groups
          .asSequence()
          .filter { it.isMainCampus }
          .flatMap { it.locations.asSequence() }
          // only the main campus itself (code NCH or id 60) is listed
          .filter { it.code == "NCH" || it.id == NWLocation.ID_MAIN_CAMPUS.toString() }
          .map { HospitalLocationItem(name = context.getString(R.string.home_locations_main_name), hospital = it) }
          .toList()
      val emergencyHeaderItem = HomeDividerItemKotlin(context.getString(R.string.home_locations_divider_emergency_room))
      val emergencyRoomLocations = response.groups
          .asSequence()
          .filter { it.isEmergency }
          .flatMap { it.locations.asSequence() }
          .map { HospitalLocationItem(name = it.name, hospital = it) }
          .toList()
      // Example: with no matching main campus location and two emergency rooms, the result is the
      // search item, the emergency divider, then two hospital items.
      mutableListOf<IDhSimpleRecyclerItem>().apply {
        add(allSearchItem)
        if (mainLocations.isNotEmpty()) {
          add(mainHeaderItem)
          addAll(mainLocations)
        }
        if (emergencyRoomLocations.isNotEmpty()) {
          add(emergencyHeaderItem)
          addAll(emergencyRoomLocations)
        }
      }.toList()
    }
    .singleOrError()
}
