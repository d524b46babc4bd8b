/*
 * A list row for one hospital that pairs a display name with its NWLocation. It inflates the
 * detail layout into HospitalLocationItemVH, and it writes itself to a Parcel as the name followed
 * by the location.
 */
package com.ixlato.nationwide.ui.home.locations.items

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.NWLocation

/**
 * Unlike AllLocationSearchItem, this is not a data class, so equals compares references, not
 * fields.
 */
class HospitalLocationItem(val name: String, val hospital: NWLocation) : IDhSimpleRecyclerItem {

    /**
     * Row identity comes from the location's id rather than the display name, so the same hospital
     * shown under two names shares one id.
     */
    override val recyclerId: String get() = hospital.id

    override val viewType: Int get() = R.layout.home_location_detail_recycler_item

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return HospitalLocationItemVH(view)
    }

    override fun describeContents(): Int {

        return 0
    }

    /**
     * createFromParcel reads the string and then the parcelable, matching this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(hospital, flags)
    }

    companion object CREATOR : Parcelable.Creator<HospitalLocationItem> {
        override fun createFromParcel(parcel: Parcel): HospitalLocationItem {
            return HospitalLocationItem(
                parcel.readString(),
                parcel.readParcelable<NWLocation>(HospitalLocationItem::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<HospitalLocationItem?> {
            return arrayOfNulls(size)
        }
    }
}
