/*
 * Wraps a Glossary as a row for the simple recycler list, exposing its word as name and its remote
 * id as the recycler id. It inflates the list layout and hands it to GlossaryItemViewHolder, and
 * it goes into a Parcel as just the wrapped Glossary.
 */
package com.ixlato.lib.nchmc.glossary.ui.list.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.nchmc.glossary.R
import com.ixlato.lib.nchmc.glossary.api.Glossary

data class GlossaryItem(private val item: Glossary) : IDhSimpleRecyclerItem, Parcelable {

    /**
     * A null word becomes an empty string, so the bound name is never null.
     */
    val name = item.word ?: ""
    val id = item.remoteId.toString()

    /**
     * The layout resource id also serves as the view type, and createViewHolder inflates this same
     * layout.
     */
    override val viewType: Int get() = R.layout.glossary_recycler_item

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> = GlossaryItemViewHolder(
        inflater.inflate(viewType, parent, attachToRoot)
    )

    override val recyclerId: String get() = id

    override fun describeContents() = 0

    /**
     * Only the wrapped Glossary is written, so name and id are computed again when CREATOR
     * rebuilds the item.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GlossaryItem> {

            override fun createFromParcel(source: Parcel) =
                GlossaryItem(source.readParcelable(GlossaryItem::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<GlossaryItem>(size)
        }
    }
}
