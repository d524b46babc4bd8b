/*
 * Hosts the inbox screens as Conductor controllers. The root controller is the message list, or
 * the detail of one message when the launch intent carries a non-empty message id. getLaunchIntent
 * builds that intent, and its default empty id selects the list.
 */
package com.ixlato.lib.nchmc.inbox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.nchmc.inbox.detail.InboxDetailController
import com.ixlato.lib.nchmc.inbox.list.InboxListController

class InboxActivity : DhBaseConductorActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubtitle(getString(R.string.inbox_subtitle))
    }

    /**
     * The intent is read on every access of this getter. A missing or empty id falls back to the
     * list.
     */
    override val rootController: Controller get() {
        val messageId = intent.getStringExtra(EXTRA_MESSAGE_ID)
        return if (messageId.isNullOrEmpty()) InboxListController.newInstance()
        else InboxDetailController.newInstance(messageId)
    }

    companion object {
        private const val EXTRA_MESSAGE_ID = "extra_message_id"

        @JvmStatic
        @JvmOverloads
        fun getLaunchIntent(context: Context, messageId: String = ""): Intent =
            Intent(context, InboxActivity::class.java)
                .putExtra(EXTRA_MESSAGE_ID, messageId)
    }
}
