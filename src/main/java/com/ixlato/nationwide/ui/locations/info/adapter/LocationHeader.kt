/*
 * Describes the header row of the location info list: an optional image URL plus a drawable
 * resource id to use instead, with the layout, view holder and Parcel support the list needs.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R

data class LocationHeader constructor(val imageUrl:String?,
                                      val defaultDrawableId:Int): IDhSimpleRecyclerItem{

    override val recyclerId: String get() {
        // The fallback applies only to null: with imageUrl null and defaultDrawableId 42 the id is
        // "42", but an empty URL yields an empty id.
        return imageUrl?: "$defaultDrawableId"
    }

    override val viewType: Int
        get() = R.layout.location_info_header_recycler_item

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return LocationHeaderViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The string is written before the int, and createFromParcel reads them in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeInt(defaultDrawableId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationHeader> {
            override fun createFromParcel(parcel: Parcel): LocationHeader {
                return LocationHeader(parcel.readString(),parcel.readInt())
            }

            override fun newArray(size: Int): Array<LocationHeader?> {
                return arrayOfNulls(size)
            }
        }
    }
}
