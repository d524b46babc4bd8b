/*
 * Splits the action plan page into view, presenter and interactor roles: the interactor yields the
 * page's HTML as a Single, and the view displays HTML.
 */
package com.ixlato.lib.actionplan.webview

import com.ixlato.lib.actionplan.ActionPlanType
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class ActionPlanWebViewContract {
    interface View : Mvp.View {
        fun displayActionPlan(html: String)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getNewActionPlanFromTheApi(profileId: String, actionPlanType: ActionPlanType)
    }

    interface Interactor {
        /**
         * The returned Single must be used, not discarded.
         */
        @CheckReturnValue
        fun getNewActionPlanFromAPi(profileId: String, actionPlanType: ActionPlanType): Single<String>
    }
}
