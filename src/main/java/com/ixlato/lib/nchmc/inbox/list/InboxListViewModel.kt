/*
 * Loads and deletes inbox messages through InboxRepository and publishes each resulting list as
 * State.MessageList on stateSubject. Each call sets loadingSubject to true at the start and back
 * to false on both success and failure. Errors go to errorHandler and emit no new state. Every
 * subscription runs on the schedulers from scheduleSingle and is registered with the base class's
 * disposables.
 */
package com.ixlato.lib.nchmc.inbox.list

import android.os.Parcelable
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.inbox.api.InboxRepository
import com.ixlato.lib.nchmc.inbox.detail.adapter.Message
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import kotlinx.android.parcel.Parcelize

class InboxListViewModel(private val repository: InboxRepository, private val schedulerRx2: IObservableSchedulerRx2,
                         private val errorHandler: Mvvm.ErrorHandler) : DhBaseViewModel<InboxListViewModel.State>() {

    fun getMessages() {
        loadingSubject.onNext(true)

        val disposable = repository.getMessages()
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({
                    // The empty flag comes from the list itself, so a result of zero messages
                    // gives showInboxEmptyState = true.
                    stateSubject.onNext(State.MessageList(it, it.isEmpty()))
                    loadingSubject.onNext(false)
                }, {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                })

        addToDisposables(disposable)
    }

    fun deleteMessage(messageId: Int) {
        loadingSubject.onNext(true)

        // The list is fetched again only after the delete completes, so the new state reflects the
        // server. If the delete fails, no reload happens and only the error handler runs.
        val disposable = repository.deleteMessage(messageId)
                .andThen(repository.getMessages())
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({
                    stateSubject.onNext(State.MessageList(it, it.isEmpty()))
                    loadingSubject.onNext(false)
                }, {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                })

        addToDisposables(disposable)
    }

    sealed class State : Mvvm.State {

        /**
         * Parcelable, so a state can be written to a Parcel.
         */
        @Parcelize
        data class MessageList(val messageList: List<Message>, val showInboxEmptyState: Boolean) : State(), Parcelable
    }
}
