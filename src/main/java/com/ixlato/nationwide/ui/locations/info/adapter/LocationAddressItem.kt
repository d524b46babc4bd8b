/*
 * Wraps a single address string as a recycler row that inflates the address layout, creates its
 * view holder, and round-trips through a Parcel.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R

data class LocationAddressItem constructor(val address:String): IDhSimpleRecyclerItem {

    /**
     * The address itself is the id, so two rows with equal addresses get equal ids.
     */
    override val recyclerId: String get() {
        return address
    }

    override val viewType: Int
        get() = R.layout.location_address_recycler_item

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return LocationAddressItemViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the address is written, so it is the whole state the CREATOR needs to rebuild the
        // item.
        parcel.writeString(address)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationAddressItem> {
            override fun createFromParcel(parcel: Parcel): LocationAddressItem {
                // The address is non-null, so a null string read back makes !! throw.
                return LocationAddressItem(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LocationAddressItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
