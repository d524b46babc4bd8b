/*
 * A home family list entry whose launch intent always opens the inbox screen. Its nested holder is
 * a bare RecyclerView holder with no bound views.
 */
package com.ixlato.nationwide.ui.home.family.items

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.nchmc.inbox.InboxActivity

class HomeInboxItem : IHomeFamilyItem {

    override fun getLaunchIntent(context: Context): Intent {
        return InboxActivity.getLaunchIntent(context)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
