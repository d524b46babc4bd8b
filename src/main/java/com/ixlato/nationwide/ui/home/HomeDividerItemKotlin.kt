/*
 * Represents a home-screen divider that has only a title. The item inflates home_item_divider and
 * binds it through HomeDividerItemVH. It is parceled as that single string.
 */
package com.ixlato.nationwide.ui.home

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R

data class HomeDividerItemKotlin(
    val title: String
) : IDhSimpleRecyclerItem {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return HomeDividerItemVH(view)
    }

    /**
     * The title is the identity, so dividers with equal titles are treated as the same recycler
     * item.
     */
    override val recyclerId: String get() = title

    override fun describeContents(): Int = 0

    override val viewType: Int get() = R.layout.home_item_divider

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The title is the only field written, and createFromParcel reads it back in the same
        // position.
        dest.writeString(title)
    }

    // companion object para poder crear el item desde un parcelable
    companion object CREATOR: Parcelable.Creator<HomeDividerItemKotlin> {

        override fun createFromParcel(source: Parcel): HomeDividerItemKotlin {
            // The !! turns a null string in the parcel into a NullPointerException.
            return HomeDividerItemKotlin(source.readString()!!)
        }

        override fun newArray(size: Int): Array<HomeDividerItemKotlin?> {
            return arrayOfNulls(size)
        }
    }
}
