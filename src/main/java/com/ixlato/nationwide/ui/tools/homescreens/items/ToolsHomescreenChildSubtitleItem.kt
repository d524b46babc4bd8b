/*
 * Defines subtitle rows for a recycler list, each carrying a name that serves both as its recycler
 * identity and as its shown text. One layout resource is both the view type and the layout that
 * createViewHolder inflates, and the inflated view goes to a holder that shows the name.
 */
package com.ixlato.nationwide.ui.tools.homescreens.items

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import kotlinx.android.parcel.Parcelize

internal sealed class ToolsHomescreenChildSubtitleItem(val name: String) : IDhSimpleRecyclerItem, Parcelable {

    /**
     * Items with equal names share this identity.
     */
    override val recyclerId: String
        get() = name

    override val viewType: Int
        @LayoutRes
        get() = R.layout.tools_homescreen_child_subtitle_recycler_item

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(R.layout.tools_homescreen_child_subtitle_recycler_item, parent, attachToRoot)

        return ToolsHomescreenChildSubtitleItemViewHolder(view)
    }

    /**
     * The only subtype: childName is passed up as name, so it sets both identity and text.
     */
    @Parcelize
    data class HeaderItem(val childName: String) : ToolsHomescreenChildSubtitleItem(childName)
}
