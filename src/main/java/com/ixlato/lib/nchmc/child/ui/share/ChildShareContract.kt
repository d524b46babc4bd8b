/*
 * Groups the view, presenter and interactor interfaces of the child share screen: the view calls
 * presenter methods with a child id, the presenter subscribes to interactor Observables, and
 * results come back through the view callbacks.
 */
package com.ixlato.lib.nchmc.child.ui.share

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.child.api.ChildProfileShare
import com.ixlato.lib.nchmc.child.api.ShareProfileResponse
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class ChildShareContract {
    interface View : Mvp.View {
        fun setShares(shares: List<ChildProfileShare>)
        /**
         * In the shown presenter this receives true only when every sent share was answered with
         * success true.
         */
        fun onSentShares(success: Boolean?)
        fun onRemovedShare(success: Boolean?)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getShares(childId: String)
        fun sendShares(childId: String, shares: List<ChildProfileShare>?)
        fun removeShare(childId: String, share: ChildProfileShare)
    }

    interface Interactor {
        /**
         * CheckReturnValue flags callers that discard the returned Observable.
         */
        @CheckReturnValue
        fun getShares(childId: String): Observable<List<ChildProfileShare>>

        @CheckReturnValue
        fun sendShare(childId: String, share: ChildProfileShare): Observable<ShareProfileResponse>

        @CheckReturnValue
        fun removeShare(childId: String, share: ChildProfileShare): Observable<ShareProfileResponse>
    }
}
