/*
 * Holds one headache alarm row for the simple recycler list and lets it travel inside an Android
 * Parcel. createViewHolder inflates the layout named by viewType and wraps it in
 * HeadacheAlarmsMainViewHolder, which turns the days and times lists into the row's text.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds items from that stream through the constructor.
 */
package com.ixlato.lib.nchmc.headacheAlarms.ui.main.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.nchmc.headacheAlarms.R

data class HeadacheAlarmsListItem(
    val title: String,
    val frequency: String,
    var days: List<String>,
    var times: List<String>,
    val id: String,
    val isActive: Boolean
) : IDhSimpleRecyclerItem {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return HeadacheAlarmsMainViewHolder(
            inflater.inflate(viewType, parent, attachToRoot)
        )
    }

    /**
     * The title doubles as the recycler id, so two alarms with the same title get the same id.
     */
    override val recyclerId: String get() = title
    override val viewType: Int get() = R.layout.headache_alarms_list_recycler_item

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(title)
            writeString(frequency)
            writeStringList(days)
            writeStringList(times)
            writeString(id)
            // The Boolean goes into the parcel as 1 or 0, and the constructor reads any nonzero
            // value as true.
            writeInt(if (isActive) 1 else 0)
        }
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Each !! throws a
     * NullPointerException if the parcel holds a null string or list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<HeadacheAlarmsListItem> =
            object : Parcelable.Creator<HeadacheAlarmsListItem> {
                override fun createFromParcel(source: Parcel): HeadacheAlarmsListItem {
                    return HeadacheAlarmsListItem(source)
                }

                override fun newArray(size: Int): Array<HeadacheAlarmsListItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
