/*
 * Describes one alert or announcement row for a simple recycler list: it supplies its layout,
 * builds its view holder, and writes itself to and from a Parcel.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R

/**
 * As a data class, equality includes the mutable isExpanded, so changing it changes equals and
 * hashCode.
 */
data class AlertAndAnnouncementItem constructor(val title:String,
                                                val message:String,
                                                val url:String,
                                                val isAlert:Boolean,
                                                var isExpanded:Boolean = true):IDhSimpleRecyclerItem,Parcelable {
    /**
     * Two items with the same title share an id even when their message or url differ.
     */
    override val recyclerId: String get() {
        return title
    }

    override val viewType: Int
        get() = R.layout.locations_alert_announcement_recycler_item

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return AlertAndAnnouncementItemViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(url)
        // Booleans travel as ints, 1 for true and 0 for false; createFromParcel treats any nonzero
        // value as true.
        parcel.writeInt(if(isAlert)1 else 0)
        parcel.writeInt(if(isExpanded) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlertAndAnnouncementItem> {
            override fun createFromParcel(parcel: Parcel): AlertAndAnnouncementItem {
                // Arguments are evaluated left to right, so the reads match the write order; a
                // null string in the parcel makes !! throw.
                return AlertAndAnnouncementItem(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readInt() != 0 ,parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<AlertAndAnnouncementItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
