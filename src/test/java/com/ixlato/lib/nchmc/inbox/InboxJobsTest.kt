package com.ixlato.lib.nchmc.inbox

import com.google.gson.JsonArray
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.P4TestApp
import com.ixlato.lib.nchmc.P4TestApp.Companion.idleUntil
import com.ixlato.lib.nchmc.P4TestApp.Companion.server
import com.ixlato.lib.nchmc.inbox.detail.InboxDetailViewModel
import com.ixlato.lib.nchmc.inbox.list.InboxListViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = P4TestApp::class)
class InboxJobsTest {

    @Test
    fun readAndDeleteMessages() {
        val list = koin.get<InboxListViewModel>()
        var messages: InboxListViewModel.State.MessageList? = null
        list.stateObservable.subscribe { messages = it as InboxListViewModel.State.MessageList }
        list.getMessages()
        idleUntil("messages") { messages != null }
        assertEquals(listOf("Flu shots are here", "Welcome to the app"), messages!!.messageList.map { it.subject })

        val detail = koin.get<InboxDetailViewModel>()
        var read: InboxDetailViewModel.State.GetMessage? = null
        detail.stateObservable.subscribe { read = it as InboxDetailViewModel.State.GetMessage }
        detail.getMessage("301")
        idleUntil("message") { read != null }
        assertEquals("Emma", read!!.to)
        assertEquals(1, (server.get("messaging") as JsonArray).first { it.asJsonObject["id"].asInt == 301 }.asJsonObject["read"].asInt)

        messages = null
        list.deleteMessage(302)
        idleUntil("list after delete") { messages != null }
        assertEquals(listOf(301), messages!!.messageList.map { it.id })
    }
}
