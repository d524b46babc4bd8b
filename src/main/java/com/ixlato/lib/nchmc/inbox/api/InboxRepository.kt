/*
 * Inbox contract expressed in Message objects and plain values rather than the wire response
 * wrappers. Messages are fetched by a string id but deleted by an Int id, and the recipient text
 * is looked up per profile id.
 */
package com.ixlato.lib.nchmc.inbox.api

import com.ixlato.lib.nchmc.inbox.detail.adapter.Message

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface InboxRepository {

    @CheckReturnValue
    fun messageCount(): Observable<Int>

    @CheckReturnValue
    fun getMessage(id: String): Single<Message>

    @CheckReturnValue
    fun deleteMessage(messageId: Int): Completable

    @CheckReturnValue
    fun getMessages(): Single<List<Message>>

    @CheckReturnValue
    fun getToField(profileId:String): Single<String>

}
