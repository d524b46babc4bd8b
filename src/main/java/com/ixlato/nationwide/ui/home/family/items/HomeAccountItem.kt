/*
 * A home family list entry whose launch intent always opens the account management screen. Its
 * nested holder adds nothing to the base RecyclerView holder.
 */
package com.ixlato.nationwide.ui.home.family.items

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.nationwide.ui.account.manage.AccountManageActivity

class HomeAccountItem : IHomeFamilyItem {
    override fun getLaunchIntent(context: Context): Intent {
        return AccountManageActivity.getLaunchIntent(context)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
