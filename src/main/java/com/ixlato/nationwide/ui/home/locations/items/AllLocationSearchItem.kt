/*
 * A list row standing for a named group of locations, shown as a button by AllLocationSearchVH. It
 * is Parcelable: it writes its name, then a count, then each location, and reads them back in that
 * same order.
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

data class AllLocationSearchItem(val name:String, val locations:List<NWLocation>): IDhSimpleRecyclerItem{

    /**
     * The name doubles as the row id, so two items with the same name report the same id.
     */
    override val recyclerId: String get() = name

    override val viewType: Int get() = R.layout.home_location_all_recycler_item

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return AllLocationSearchVH(
            view
        )
    }

    override fun describeContents(): Int  = 0

    /**
     * The write order is name, list size, then each location, and createFromParcel reads in
     * exactly this order, so the two must change together. For two locations this writes a string,
     * the int 2, then two parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(locations.size)
        locations.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AllLocationSearchItem> {
        override fun createFromParcel(parcel: Parcel): AllLocationSearchItem {
            val name = parcel.readString()
            val size = parcel.readInt()
            // The list capacity is preset to the stored count; a count of 0 gives an empty list.
            // Each entry is read with this class's class loader so NWLocation can be found.
            return AllLocationSearchItem(name, ArrayList<NWLocation>(size).apply {
                repeat(size)
                {
                    add(parcel.readParcelable<NWLocation>(AllLocationSearchItem::class.java.classLoader))
                }
            })
        }

        override fun newArray(size: Int): Array<AllLocationSearchItem?> {
            return arrayOfNulls(size)
        }
    }
}
