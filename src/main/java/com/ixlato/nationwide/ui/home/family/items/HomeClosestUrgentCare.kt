/*
 * A home family list entry that opens urgent care by default, but lets a caller replace that with
 * a prepared intent.
 */
package com.ixlato.nationwide.ui.home.family.items

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.nationwide.ui.locations.urgent.UrgentCareActivity

class HomeClosestUrgentCare : IHomeFamilyItem {

    private var launchIntent: Intent? = null

    fun setLaunchIntent(launchIntent: Intent) {
        this.launchIntent = launchIntent
    }

    override fun getLaunchIntent(context: Context): Intent {
        // Returns the intent stored by setLaunchIntent if there is one, and otherwise builds a
        // fresh default urgent care intent on each call.
        return this.launchIntent ?: UrgentCareActivity.getLaunchIntent(context)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
