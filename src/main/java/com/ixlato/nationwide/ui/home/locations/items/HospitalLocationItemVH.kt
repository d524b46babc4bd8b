/*
 * Fills a hospital row with its name, address and phone text and makes phone numbers tappable. A
 * tap on a number is reported, together with the bound item, to an optional listener.
 */
package com.ixlato.nationwide.ui.home.locations.items

import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

import me.saket.bettermovementmethod.BetterLinkMovementMethod

class HospitalLocationItemVH(view: View) : DhSimpleRecyclerBaseViewHolder<HospitalLocationItem>(view),
    BetterLinkMovementMethod.OnLinkClickListener {
    override fun onClick(textView: TextView, url: String): Boolean {
        // With no listener set, nothing is reported, but the link's default handling still runs.
        listener?.onPhoneClicked(item)
        // Returning false tells BetterLinkMovementMethod the click was not consumed, so its
        // default handling of the link still runs after the listener is told.
        return false
    }

    override fun bindItem(item: HospitalLocationItem) {
        itemView.findViewById<TextView>(R.id.homeLocationDetailTvName).text = item.name
        itemView.findViewById<TextView>(R.id.homeLocationDetailTvAddress).text = item.hospital.address
        itemView.findViewById<TextView>(R.id.homeLocationDetailTvPhone).text = item.hospital.phone
        // Only phone-number spans in this view become links, and this holder receives their taps.
        // This runs on every bind, so a reused view gets links for the newly bound number.
        BetterLinkMovementMethod.linkify(Linkify.PHONE_NUMBERS, itemView.findViewById<TextView>(R.id.homeLocationDetailTvPhone)).apply {
            setOnLinkClickListener(this@HospitalLocationItemVH)
        }
    }

    var listener: Listener? = null

    interface Listener {
        fun onPhoneClicked(item:HospitalLocationItem)
    }
}
