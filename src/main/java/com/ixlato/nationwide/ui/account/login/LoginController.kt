/*
 * Shows the login screen and validates the entered email and password locally before handing them
 * to a presenter taken from the koin scope. Clicks are routed to the login flow or the
 * forgot-password dialog. The presenter then calls back into the view methods to report a login,
 * toggle the button, store the email or confirm a reset request. The host activity must implement
 * LoginActionListener: it is cast on attach and cleared on detach.
 */
package com.ixlato.nationwide.ui.account.login

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.setSelectionEnd
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.UserAccount
import com.ixlato.nationwide.ui.account.LoginActionListener
import com.ixlato.nationwide.ui.account.password.ChangePasswordController
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlin.LazyThreadSafetyMode

class LoginController(args: Bundle) : MvpDhBaseController<LoginContract.View, LoginContract.Presenter>(args), LoginContract.View, View.OnClickListener {

    companion object {

        @JvmStatic
        fun newInstance(): LoginController {
            // Bundle.EMPTY is an immutable empty bundle, so the controller starts with no
            // arguments.
            val args = Bundle.EMPTY
            return LoginController(args)
        }
    }

    private val rootScope = koin
    private var loginActionListener: LoginActionListener? = null
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access resolves AccountStorage from
     * koin without guarding against concurrent first reads.
     */
    private val accountStorage: AccountStorage by lazy(LazyThreadSafetyMode.NONE) {
        rootScope.get<AccountStorage>()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.account_login_controller, container, false).apply {
            // The controller itself listens to both clickable views, and onClick tells them apart.
            findViewById<View>(R.id.accountLoginTvForgotPassword).setOnClickListener(this@LoginController)
            findViewById<View>(R.id.accountLoginBtnLogin).setOnClickListener(this@LoginController)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // This is an unchecked cast, so an activity that does not implement LoginActionListener
        // makes attach throw ClassCastException.
        loginActionListener = activity as LoginActionListener
        baseActionListener?.apply {
            showSubtitle(true)
            setSubtitle(getString(R.string.login_subtitle))
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        loginActionListener = null
    }

    override fun onClick(view: View) {
        // On a view, findViewById returns that view itself when its own id matches, and otherwise
        // a child or null. So each branch is taken only for the view carrying that id.
        when (view) {
            view.findViewById<View>(R.id.accountLoginTvForgotPassword) -> onForgotPasswordClicked()
            view.findViewById<View>(R.id.accountLoginBtnLogin) -> onLoginButtonClicked()
        }
    }

    override fun onUserLoggedIn(user: UserAccount) {
        // A user flagged to change their password is pushed to ChangePasswordController, and the
        // listener's onUserLoggedIn is not called.
        if (user.mustChangePassword) {
            baseActionListener?.pushController(ChangePasswordController.newInstance(true))
        } else {
            loginActionListener?.onUserLoggedIn()
        }
    }

    override fun setAccountEmail(email: String) {
        accountStorage.email = email
    }

    override fun setForgotPassword(success: Boolean, email: String) {
        // A failed request shows nothing here. The confirmation snackbar appears only on success,
        // and only while a view exists.
        if (!success) return
        view?.apply {
            Snackbar.make(this, this@LoginController.context.getString(R.string.login_forgot_password_confirm_request), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun onForgotPasswordClicked() {
        resetErrorStates()

        val forgotDialogView = View.inflate(context, R.layout.account_login_forgot_dialog, null)

        val etEmail = forgotDialogView.findViewById<TextInputEditText>(R.id.accountLoginForgotEttEmail)
        // Populate whatever the user entered on the login screen.
        etEmail.setText(view?.findViewById<TextInputEditText>(R.id.accountLoginEtEmail)?.text)

        AlertDialog.Builder(context)
                .setTitle(R.string.login_forgot_password_title)
                .setView(forgotDialogView)
                .setNegativeButton(R.string.login_forgot_password_btn_cancel, null)
                .setPositiveButton(R.string.login_forgot_password_btn_confirm) { _, _ ->
                    presenter.forgotPassword(etEmail.text.toString().trim())
                }.show()

        // Focus and the cursor go to the end of the prefilled email, so the user can edit it
        // straight away.
        etEmail.requestFocus()
        etEmail.setSelectionEnd()
    }

    private fun onLoginButtonClicked() {
        resetErrorStates()

        val email = getEnteredEmail()
        val hasValidEmail = email.isNotBlank() && isValidEmail(email)
        if (!hasValidEmail)
            setErrorOnView(view?.findViewById(R.id.accountLoginInputLayoutEmail), R.string.login_error_email)

        val password = getEnteredPassword()
        val hasValidPassword = password.isNotBlank()
        if (!hasValidPassword)
            setErrorOnView(view?.findViewById(R.id.accountLoginInputLayoutPassword), R.string.login_error_password)

        // Both fields are checked before this return, so an empty email and an empty password each
        // show their error and shake in one click.
        if (!hasValidEmail || !hasValidPassword) {
            return
        }

        // The keyboard closes only after validation passes, so it stays open while the user
        // corrects a field.
        DhUtils.closeKeyboard(view?.findViewById<View>(R.id.accountLoginBtnLogin), context)

        // Do actual login
        presenter.login(email, password)
    }

    override fun enableLoginButton(enabled: Boolean) {
        view?.findViewById<Button>(R.id.accountLoginBtnLogin)?.isEnabled = enabled
    }

    private fun setErrorOnView(inputLayout: TextInputLayout?, @StringRes errorString: Int) {
        inputLayout?.error = resources?.getString(errorString)
        DhUtils.performShakeOnView(inputLayout, 4)
    }

    /**
     * Will reset all error states from this view.
     */
    private fun resetErrorStates() {
        // Turning isErrorEnabled off hides any earlier message, so each attempt shows only the
        // errors it finds now.
        view?.findViewById<TextInputLayout>(R.id.accountLoginInputLayoutEmail)
                ?.isErrorEnabled = false
        view?.findViewById<TextInputLayout>(R.id.accountLoginInputLayoutPassword)
                ?.isErrorEnabled = false
    }

    private fun getEnteredEmail(): String {
        return view?.findViewById<TextInputEditText>(R.id.accountLoginEtEmail)?.text.toString().trim()
    }

    /**
     * The password is trimmed as well, so surrounding spaces are removed before it reaches the
     * blank check and presenter.login.
     */
    private fun getEnteredPassword(): String {
        return view?.findViewById<TextInputEditText>(R.id.accountLoginEtPassword)?.text.toString().trim()
    }

    private fun isValidEmail(email: String?): Boolean {
        // Null or empty input returns false before the pattern is tried.
        return !(email == null || email.isEmpty())
                && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    override fun createPresenter(): LoginContract.Presenter {
        // The presenter type is inferred from the return type and resolved from the same koin
        // scope as AccountStorage.
        return rootScope.get()
    }
}
