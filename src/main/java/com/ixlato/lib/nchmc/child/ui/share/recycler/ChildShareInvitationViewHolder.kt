/*
 * Binds one pending invitation row, showing the name line only when some name part is present, and
 * asks for confirmation before a removal. The listener is set by ChildShareInvitationsAdapter when
 * it binds the holder. A confirmed removal reports the row's adapter position back through that
 * listener.
 */
package com.ixlato.lib.nchmc.child.ui.share.recycler

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.nchmc.child.R

class ChildShareInvitationViewHolder(view: View) :
    DhSimpleRecyclerBaseViewHolder<ChildShareInvitationsItem>(view), View.OnClickListener {

    var listener: ChildShareInvitationsAdapter.Listener? = null


    override fun bindItem(item: ChildShareInvitationsItem) {

        // The name line is hidden only when both first and last name are null or empty. Rows are
        // recycled, so the else branch must set the line back to VISIBLE.
        if (item.firstName.isNullOrEmpty() && item.lastName.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.childShareInvitationTvFullName).visibility =
                View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.childShareInvitationTvFullName).visibility =
                View.VISIBLE
            itemView.findViewById<TextView>(R.id.childShareInvitationTvFullName).text =
                "${item.firstName} ${item.lastName}"
        }

        itemView.findViewById<TextView>(R.id.childShareInvitationTvEmail).text = item.email

        itemView.findViewById<ImageButton>(R.id.childShareInvitationIvBtnRemove)
            .setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.childShareInvitationIvBtnRemove -> {
                // The position is read when the positive button is pressed, not when the row was
                // bound, so it reflects any moves since binding. If listener is null, the dialog
                // closes with no effect.
                val dialog = AlertDialog.Builder(context)
                    .setTitle(getString(R.string.child_manage_shares_alert_title))
                    .setMessage(getString(R.string.child_manage_shares_alert_msg))
                    .setPositiveButton(getString(R.string.child_manage_shares_alert_pos_btn)) { _, _ ->
                        listener?.removeInvitation(adapterPosition)
                    }
                    .setNegativeButton(getString(R.string.child_manage_shares_alert_neg_btn), null)
                    .show()

                // AlertDialog creates its buttons only once it is shown, so the color is applied
                // after show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    ?.setTextColor(getColor(R.color.dh_color_button_red))
            }
        }
    }
}
