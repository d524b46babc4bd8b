/*
 * Holds the inbox's string constants: a log tag plus the names of analytics events and item views.
 */
package com.ixlato.lib.nchmc.inbox

class InboxAppData {
    companion object {
        const val TAG = "InboxAppData"
    }

    object Analytics {
        const val EVENT_INBOX_VIEWED = "event_inbox_viewed"
        const val EVENT_INBOX_ITEM_CLICKED = "event_inbox_item_clicked"

        const val INBOX_ITEM_VIEWED = "inbox_item_viewed"
    }
}
