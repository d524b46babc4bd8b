/*
 * Implements the repository by unwrapping API responses and passing the recipient lookup straight
 * to InboxProvider. It holds no state of its own and adds no caching, threading or retry.
 */
package com.ixlato.lib.nchmc.inbox.api

import com.ixlato.lib.nchmc.inbox.detail.adapter.Message

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class InboxRepositoryImpl(private val apiService: InboxApiService,
                          private val inboxProvider: InboxProvider) : InboxRepository {

    @CheckReturnValue
    override fun messageCount(): Observable<Int> = apiService.messageCount().map { it.unreadCount }

    /**
     * Takes the first entry of the wrapper's list. An empty list makes get(0) throw, and the
     * Single then ends in an error.
     */
    @CheckReturnValue
    override fun getMessage(id: String): Single<Message> = apiService.getMessage(id).map { it.messages?.get(0) }

    @CheckReturnValue
    override fun deleteMessage(messageId: Int): Completable = apiService.deleteMessage(messageId)

    @CheckReturnValue
    override fun getMessages(): Single<List<Message>> {
        return apiService.getMessages().map { it.messages }
    }

    @CheckReturnValue
    override fun getToField(profileId:String): Single<String> = inboxProvider.getChildsName(profileId)


}
