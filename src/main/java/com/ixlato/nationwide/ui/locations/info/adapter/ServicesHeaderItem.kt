/*
 * Models a service's header row, which holds a name, closed and appointment flags, a list of
 * nested child items and a mutable expanded state, and inflates its own layout and view holder. As
 * a Parcelable it writes the child list as a count followed by each child. CREATOR reads back
 * exactly that sequence, so writeToParcel and createFromParcel must be changed together.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.locations.info.adapter.interfaces.ServicesHeaderItemInterface

data class ServicesHeaderItem(val servicesName: String,
                              val closed: Boolean,
                              val byAppointmentOnly: Boolean,
                              val childItems: List<IDhSimpleRecyclerItem>,
                              var expanded: Boolean) : ServicesHeaderItemInterface, Parcelable {
    override val recyclerId: String get() {
        return servicesName
    }

    /**
     * expanded is a var in the data class constructor, so changing it also changes equals and
     * hashCode.
     */
    fun isExpanded(): Boolean {
        return expanded
    }

    override fun describeContents(): Int {
        return 0
    }

    override val viewType: Int get() {
        return R.layout.services_header_recycler_item
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        return ServicesHeaderViewHolder(inflater.inflate(R.layout.services_header_recycler_item, parent, attachToRoot))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServicesHeaderItem> = object : Parcelable.Creator<ServicesHeaderItem> {
            override fun createFromParcel(source: Parcel): ServicesHeaderItem {
                val servicesName = source.readString()
                val closed = source.readInt() != 0
                val byAppointment = source.readInt() != 0
                // The count decides how many children are read. For example, a count of 3 runs the
                // loop three times before the expanded flag is read.
                val childListSize = source.readInt()
                val childItems = mutableListOf<IDhSimpleRecyclerItem>()
                var childListIndex = childListSize

                while (childListIndex != 0) {
                    // The class loader resolves each child's concrete type, and a null child makes
                    // the non-null assertion throw.
                    childItems.add(source.readParcelable(ServicesHeaderItem::class.java.classLoader)!!)
                    childListIndex--
                }

                // The expanded flag comes last because writeToParcel writes it after all the
                // children.
                val expanded = source.readInt() != 0

                return ServicesHeaderItem(servicesName, closed, byAppointment, childItems, expanded)
            }

            override fun newArray(size: Int): Array<ServicesHeaderItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(servicesName)
        parcel.writeInt(if (closed) 1 else 0)
        parcel.writeInt(if (byAppointmentOnly) 1 else 0)
        parcel.writeInt(childItems.size)

        // writeParcelable stores each child's class name together with its data, which lets
        // readParcelable in CREATOR rebuild the right type.
        for (childItem in childItems) {
            parcel.writeParcelable(childItem, flags)
        }

        parcel.writeInt(if (expanded) 1 else 0)
    }
}
