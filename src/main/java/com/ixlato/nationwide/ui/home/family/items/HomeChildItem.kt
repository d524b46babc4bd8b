/*
 * Wraps one Child as a family-tab item; its launch intent targets ChildViewActivity with the
 * child's id.
 */
package com.ixlato.nationwide.ui.home.family.items

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.nationwide.ui.child.view.ChildViewActivity

/**
 * One child of the family tab; a tap opens the child's dashboard.
 */
class HomeChildItem(val child: Child) : IHomeFamilyItem {

    /**
     * Read from the child on each access, never stored.
     */
    val id: String
        get() = child.id

    override fun getLaunchIntent(context: Context): Intent {
        return ChildViewActivity.getLaunchIntent(context, child.id)
    }

    /**
     * Adds nothing to RecyclerView.ViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
