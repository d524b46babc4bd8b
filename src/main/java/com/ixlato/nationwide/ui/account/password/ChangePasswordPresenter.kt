/*
 * Checks a new password entered twice against local rules, and only if every rule passes hands the
 * email and password to the interactor's update call. The toolbar loading indicator is shown
 * before any check runs, so each rejection path and both outcomes of the update call must hide it
 * again. forceLogout runs the interactor's logout behind a full-screen loading indicator and tells
 * the view the logout happened whether or not the call succeeds. Both asynchronous calls register
 * their subscriptions through addDisposable on the base presenter.
 */
package com.ixlato.nationwide.ui.account.password

import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.api.rest.NationwideApiService

import kotlin.jvm.JvmStatic

internal class ChangePasswordPresenter(
    private val interactor: ChangePasswordContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) :
    BasePresenterRx2<ChangePasswordContract.View>(schedulerRx2, errorHandler),
    ChangePasswordContract.Presenter {

    companion object {
        /**
         * Minimum length, inclusive: a 7-character password gets PW_MIN_CHAR and an 8-character
         * one passes this rule.
         */
        private const val PASSWORD_CHAR_LIMIT = 8

        // Lookaheads: each matches if the character class appears anywhere in the input
        @Suppress("RegExpUnexpectedAnchor")
        private val REGEX_UPPERCASE = Regex("(?=.*[A-Z])")

        @Suppress("RegExpUnexpectedAnchor")
        private val REGEX_LOWERCASE = Regex("(?=.*[a-z])")
        @Suppress("RegExpUnexpectedAnchor")
        private val REGEX_DIGIT = Regex("(?=.*\\d)")

        @JvmStatic
        fun newInstance(): ChangePasswordPresenter = ChangePasswordPresenter(
            interactor = ChangePasswordInteractor(getKoin().get<NationwideApiService>()),
            schedulerRx2 = IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
            errorHandler = getKoin().get()
        )
    }

    override fun submitNewPassword(email: String, password1: String, password2: String) {
        // Read once for the synchronous checks; the callbacks below read getView() again when they
        // run.
        val view = getView()
        val hasUpperCase = REGEX_UPPERCASE.containsMatchIn(password1)
        val hasLowerCase = REGEX_LOWERCASE.containsMatchIn(password1)
        val hasDigit = REGEX_DIGIT.containsMatchIn(password1)
        // Shown before validation, so any new rejection branch below must also hide it, or the
        // indicator stays visible.
        view.showLoading(LoadingType.ToolbarLoading, true)
        // Rules are checked in a fixed order and only the first failure is reported: for
        // "abcdefgh" typed twice, the length and match checks pass and PW_DIGIT is shown, although
        // an uppercase letter is missing too.
        @Suppress("CascadeIf")
        if (password1.length < PASSWORD_CHAR_LIMIT) {
            view.passwordRequirementsError(ChangePasswordErrors.PW_MIN_CHAR)
            view.showLoading(LoadingType.ToolbarLoading, false)
        } else if (password1.isEmpty()) {
            view.passwordRequirementsError(ChangePasswordErrors.PW_EMPTY)
            view.showLoading(LoadingType.ToolbarLoading, false)
        } else if (password2.isEmpty()) {
            view.passwordRequirementsError(ChangePasswordErrors.PW_EMPTY)
            view.showLoading(LoadingType.ToolbarLoading, false)
        } else if (password1 != password2) {
            view.passwordRequirementsError(ChangePasswordErrors.PW_MATCH)
            view.showLoading(LoadingType.ToolbarLoading, false)
        } else if (!hasDigit) {
            view.passwordRequirementsError(ChangePasswordErrors.PW_DIGIT)
            view.showLoading(LoadingType.ToolbarLoading, false)
        } else if (!hasUpperCase) {
            view.passwordRequirementsError(ChangePasswordErrors.PW_UPPER)
            view.showLoading(LoadingType.ToolbarLoading, false)
        } else if (!hasLowerCase) {
            view.passwordRequirementsError(ChangePasswordErrors.PW_LOWER)
            view.showLoading(LoadingType.ToolbarLoading, false)
        } else {
            // Only password1 is sent because the branches above have already proved it equals
            // password2.
            interactor.updatePassword(
                email = email,
                password = password1
            )
                .compose(scheduler.schedule())
                .subscribe(
                    {
                        getView().onPasswordChanges()
                        getView().showLoading(LoadingType.ToolbarLoading, false)
                    },
                    {
                        // The handler turns the throwable into what the view displays, and loading
                        // is cleared on this path as well.
                        getView().displayError(errorHandler.onError(it))
                        getView().showLoading(LoadingType.ToolbarLoading, false)
                    }
                ).also(::addDisposable)
        }
    }

    override fun forceLogout() {
        getView().showLoading(LoadingType.IndeterminateCircleFullTranslucentActivity, true)
        interactor.logout()
            .compose(scheduler.scheduleCompletable())
            .subscribe(
                {
                    getView().onForcedLogout()
                    getView().showLoading(LoadingType.IndeterminateCircleFullTranslucentActivity, false)
                },
                {
                    errorHandler.onError(it)
                    // The view is told the logout happened even on failure, so both outcomes leave
                    // the session the same way for the UI.
                    getView().onForcedLogout()
                    getView().showLoading(LoadingType.IndeterminateCircleFullTranslucentActivity, false)
                }
            ).also(::addDisposable)
    }
}
