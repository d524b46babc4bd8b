/*
 * Abstract base for tool tiles, holding the tile's icon, name and description as resource ids
 * together with its ToolKitParams. Every subclass shares one layout, which serves as the view type
 * and is inflated into a ToolsHomescreenItemViewHolder.
 */
package com.ixlato.nationwide.ui.tools.homescreens.items

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R

abstract class ToolsHomescreenItem(
    @DrawableRes
    val iconResId: Int,
    @StringRes
    val nameResId: Int,
    @StringRes
    val descriptionResId: Int,
    val toolKitParams: ToolKitParams
) : IDhSimpleRecyclerItem, Parcelable {

    /**
     * The view type is the same layout id that createViewHolder inflates, so the type and the
     * holder's view match.
     */
    override val viewType: Int
        @LayoutRes
        get() = R.layout.tools_homescreen_recycler_item

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(R.layout.tools_homescreen_recycler_item, parent, attachToRoot)

        return ToolsHomescreenItemViewHolder(view)
    }

    /**
     * Each subclass builds the Intent for its tool; the Context is passed in because the item
     * holds only ids and params.
     */
    abstract fun getIntent(context: Context): Intent
}
