/*
 * Holds an optional fax number as a recycler row with its own layout and view holder, and carries
 * it through a Parcel.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R

data class LocationFaxItem constructor(val faxNumber:String?): IDhSimpleRecyclerItem {

    override val recyclerId: String get() {
        // Null maps to an empty id, so a null number and an empty one share the same id.
        return faxNumber?:""
    }

    override val viewType: Int
        get() = R.layout.location_fax_recycler_item

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return LocationFaxItemViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it, so a missing number survives the
        // round trip without the !! used by the other items.
        parcel.writeString(faxNumber)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationFaxItem> {
            override fun createFromParcel(parcel: Parcel): LocationFaxItem {
                return LocationFaxItem(parcel.readString())
            }

            override fun newArray(size: Int): Array<LocationFaxItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
