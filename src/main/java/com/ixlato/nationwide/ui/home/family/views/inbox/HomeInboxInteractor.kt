/*
 * Hands the inbox row the repository's messageCount Observable unchanged, without scheduling or
 * mapping it.
 */
package com.ixlato.nationwide.ui.home.family.views.inbox

import com.ixlato.lib.nchmc.inbox.api.InboxRepository

import io.reactivex.Observable

class HomeInboxInteractor(private val inboxRepository: InboxRepository) : HomeInboxContract.Interactor {

    override fun getUnreadCount(): Observable<Int> = inboxRepository.messageCount()
}
