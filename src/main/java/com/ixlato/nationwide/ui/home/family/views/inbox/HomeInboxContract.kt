package com.ixlato.nationwide.ui.home.family.views.inbox

import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

/**
 * Contract of the family tab's inbox row: it shows the number of unread messages.
 */
class HomeInboxContract {

    interface View : Mvp.View {
        fun setUnreadCount(count: Int)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getUnreadCount()
    }

    interface Interactor {
        @CheckReturnValue
        fun getUnreadCount(): Observable<Int>
    }
}
