/*
 * Bundles the main campus location with its list of internal location items and makes the pair
 * Parcelable by hand. writeToParcel writes the location, then the item count, then each item in
 * order, and CREATOR reads the parcel back in exactly that order.
 */
package com.ixlato.nationwide.ui.locations.main

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.nationwide.data.Item
import com.ixlato.nationwide.data.NWLocation

data class MainCampusViewData(
    val mainCampus: NWLocation,
    val internalLocations: List<Item>)
    : Parcelable{


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match createFromParcel, or the read offsets drift.
        parcel.writeParcelable(mainCampus,flags)
        with(parcel){
            writeInt(internalLocations.size)
            for(item in internalLocations){
                writeParcelable(item,flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MainCampusViewData> {
        override fun createFromParcel(parcel: Parcel): MainCampusViewData {
            return with(parcel){
                // A null location in the parcel throws here, because the constructor requires a
                // non-null value.
                val mainCampus = readParcelable<NWLocation>(MainCampusViewData::class.java.classLoader)!!
                val size = readInt()
                val internalLocations = arrayListOf<Item>().apply {
                    // Runs exactly size times; for example, a size of 3 reads three items in their
                    // written order, and a size of 0 gives an empty list.
                    for(i in size downTo 1){
                        add(readParcelable<Item>(MainCampusViewData::class.java.classLoader)!!)
                    }
                }
                MainCampusViewData(mainCampus,internalLocations)
            }
        }

        override fun newArray(size: Int): Array<MainCampusViewData?> {
            return arrayOfNulls(size)
        }
    }
}
