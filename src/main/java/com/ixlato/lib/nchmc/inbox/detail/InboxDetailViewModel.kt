/*
 * Loads one inbox message by id and publishes it as a GetMessage state together with a recipient
 * name. The repository result is chained through flatMap into a name lookup by the message's
 * profile id, then moved onto the schedulers supplied by schedulerRx2. The outcome either goes to
 * stateSubject or to the error handler, and loadingSubject brackets the whole request.
 */
package com.ixlato.lib.nchmc.inbox.detail

import android.os.Parcelable
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.inbox.api.InboxProvider
import com.ixlato.lib.nchmc.inbox.api.InboxRepository
import com.ixlato.lib.nchmc.inbox.detail.adapter.Message
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.Single
import kotlinx.android.parcel.Parcelize

class InboxDetailViewModel(
    private val repository: InboxRepository,
    private val inboxProvider: InboxProvider,
    private val schedulerRx2: IObservableSchedulerRx2,
    private val errorHandler: Mvvm.ErrorHandler
) : DhBaseViewModel<InboxDetailViewModel.State>() {
    sealed class State : Mvvm.State {
        @Parcelize
        data class GetMessage(val message: Message, val to: String) : State(), Parcelable
    }

    /**
     * Sets loading to true before the chain starts, and both the success and the error callbacks
     * set it back to false, so the flag is cleared once the Single ends either way.
     */
    fun getMessage(messageId: String) {
        loadingSubject.onNext(true)
        val disposable = repository
            .getMessage(messageId)
            .flatMap {
                val profileId = it.profileId
                // A message with a null or empty profile id skips the name lookup and reports an
                // empty recipient, so profileId "" gives to = "".
                if (profileId.isNullOrEmpty()) {
                    Single.just(State.GetMessage(message = it, to = ""))
                } else {
                    inboxProvider
                        .getChildsName(profileId)
                        .map { name -> State.GetMessage(message = it, to = name) }
                }
            }
            .compose(schedulerRx2.scheduleSingle())
            .subscribe(
                {
                    stateSubject.onNext(it)
                    loadingSubject.onNext(false)
                },
                {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                }
            )
        // Registers the subscription through addToDisposables so it is tracked with the view
        // model's other subscriptions.
        addToDisposables(disposable)
    }
}
