/*
 * Seeds one unread message into the fake server's messaging array, then drives the inbox list and
 * detail view models from Koin through their stateObservable streams. The list must show the
 * message, reading it must set its stored read flag to 1, and deleting it must produce a list
 * without it.
 */
package com.ixlato.lib.nchmc.inbox

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.inbox.detail.InboxDetailViewModel
import com.ixlato.lib.nchmc.inbox.list.InboxListViewModel
import com.ixlato.nationwide.AppDriver.idleUntil
import com.ixlato.nationwide.AppDriver.server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InboxJobsTest {

    @Test
    fun readAndDeleteMessages() {
        // The server's live array; edits made by the app appear in it directly.
        val stored = server().get("messaging") as JsonArray
        val id = server().newId().toInt()
        // The add holds the array's monitor, so it does not interleave with other code that
        // synchronizes on the same array.
        synchronized(stored) {
            stored.add(JsonObject().apply {
                addProperty("id", id); addProperty("subject", "Clinic hours"); addProperty("message", "<p>Open on Saturdays.</p>")
                // read starts at 0 so the later assertion can see the read step change it to 1.
                addProperty("read", 0); addProperty("careprofile_id", 0); addProperty("profile_id", "501")
                addProperty("senton", 1700100000); addProperty("readon", 0); addProperty("from", "Primary Care")
            })
        }
        val list = koin.get<InboxListViewModel>()
        var messages: InboxListViewModel.State.MessageList? = null
        // Every emitted state is cast to MessageList, so the subscriber keeps only the latest
        // list.
        list.stateObservable.subscribe { messages = it as InboxListViewModel.State.MessageList }
        list.getMessages()
        // Other messages may exist; the wait passes once the seeded id is present.
        idleUntil("messages") { messages?.messageList?.any { it.id == id } == true }

        val detail = koin.get<InboxDetailViewModel>()
        var read: InboxDetailViewModel.State.GetMessage? = null
        detail.stateObservable.subscribe { read = it as InboxDetailViewModel.State.GetMessage }
        detail.getMessage(id.toString())
        idleUntil("message") { read != null }
        // The recipient name comes from the view model's state, not from the seeded message
        // fields.
        assertEquals("Emma Carter", read!!.to)
        // Opening the message must set the stored read flag to 1.
        assertEquals(1, stored.first { it.asJsonObject["id"].asInt == id }.asJsonObject["read"].asInt)

        // Cleared so that the wait below can only pass on a list emitted after the delete.
        messages = null
        list.deleteMessage(id)
        idleUntil("list after delete") { messages?.messageList?.none { it.id == id } == true }
    }
}
