/*
 * Declares the Retrofit calls for the messaging endpoints, resolved against the Retrofit
 * instance's base URL. Both message fetches decode into the same list wrapper, so even a single
 * message arrives inside a list. The unread count is an Observable, and the other calls are Single
 * or Completable.
 */
package com.ixlato.lib.nchmc.inbox.api

import com.ixlato.lib.nchmc.inbox.api.responses.MessageCountResponse
import com.ixlato.lib.nchmc.inbox.api.responses.MessageResponseItem

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path

interface InboxApiService {

    @GET(value = "messaging/{id}") @CheckReturnValue
    fun getMessage(@Path("id") id: String): Single<MessageResponseItem>

    @GET(value = "messaging") @CheckReturnValue
    fun getMessages(): Single<MessageResponseItem>

    @GET(value = "messaging/count_unread") @CheckReturnValue
    fun messageCount(): Observable<MessageCountResponse>

    @DELETE(value = "messaging/{message_id_for_delete}") @CheckReturnValue
    fun deleteMessage(@Path("message_id_for_delete") messageId: Int): Completable

}
