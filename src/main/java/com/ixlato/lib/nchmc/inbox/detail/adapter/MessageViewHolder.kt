/*
 * Fills one inbox row from a Message: a status icon, a title, a sender line and the sent date.
 * Each text view is looked up by id on every bind and then set. Empty fields fall back to other
 * text, and the date is formatted in the device's default locale and time zone.
 */
package com.ixlato.lib.nchmc.inbox.detail.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.nchmc.inbox.R
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

class MessageViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<Message>(view) {
    override fun bindItem(item: Message) {
        with(itemView) {
            itemView.findViewById<ImageView>(R.id.inboxRecyclerItemIvStatus)
                .setImageResource(
                    when (item.read == Message.Status.READ) {
                        // Only read == 1 counts as opened, and any other value, including the
                        // default 0, shows the closed envelope.
                        true -> R.drawable.inbox_envolope_opened
                        else -> R.drawable.inbox_envolope_closed
                    }
                )
            // The body replaces the title only when the subject is empty and the body is not, and
            // otherwise the subject is shown even if it is null.
            if (TextUtils.isEmpty(item.subject) && !TextUtils.isEmpty(item.message)) {
                itemView.findViewById<TextView>(R.id.inboxRecyclerItemTvTitle).text = item.message
            } else {
                itemView.findViewById<TextView>(R.id.inboxRecyclerItemTvTitle).text = item.subject
            }
            // Builds the from label, then a space, then the sender, or the short notification
            // title when from is null or empty.
            val from = "${context.getString(R.string.inbox_from)}" +
                if (TextUtils.isEmpty(item.from)) {
                    " ${context.getString(R.string.inbox_notif_content_title_short)}"
                } else {
                    " ${item.from}"
                }
            itemView.findViewById<TextView>(R.id.inboxRecyclerItemTvFrom).text = from
            itemView.findViewById<TextView>(R.id.inboxRecyclerItemTvDate).text = getDate(item.sentOn)
        }
    }

    // The date is given in seconds.
    @SuppressLint("SimpleDateFormat")
    private fun getDate(date: Long): String = try {
        // Multiplying the seconds by 1000 gives milliseconds, so 86400 formats as 01/02/1970 in
        // UTC.
        SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            .format(date * 1000)
    } catch (e: Exception) {
        // On failure the error is logged and the row shows an empty date instead of failing the
        // bind.
        Timber.e("Error getting date: $e")
        ""
    }
}
