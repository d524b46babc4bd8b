/*
 * Collects an email, a password and its confirmation for a new account, checks them locally, and
 * hands valid input to the presenter that Koin supplies. Checking stops at the first failing rule
 * and marks only that field, after clearing errors from all three fields. The presenter answers
 * through onUserCreated, which stores the email, shows a toast and tells the hosting activity
 * through LoginActionListener. The listener is held only between onAttach and onDetach, so a
 * result that arrives while detached is not forwarded.
 */
package com.ixlato.nationwide.ui.account.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.CreatedUser
import com.ixlato.nationwide.ui.account.LoginActionListener
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Controller for handling creation of account.
 */
class CreateAccountController(args: Bundle) :
    MvpDhBaseController<CreateAccountContract.View, CreateAccountContract.Presenter>(args), View.OnClickListener,
    CreateAccountContract.View {
    private var loginActionListener: LoginActionListener? = null

    /**
     * AccountStorage to save account details.
     */
    private val accountStorage: AccountStorage by koin.inject()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.account_create_controller, container, false)
            .apply { findViewById<Button>(R.id.accountCreateBtnCreate).setOnClickListener(this@CreateAccountController) }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws if the hosting activity does not implement LoginActionListener;
        // AccountActivity does.
        loginActionListener = activity as LoginActionListener
        baseActionListener?.showSubtitle(true)
        baseActionListener?.setSubtitle(getString(R.string.account_create_sub_title))
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        loginActionListener = null
    }

    override fun onUserCreated(users: CreatedUser) {
        // A null email in the result leaves the stored value unchanged.
        users.email?.let { accountStorage.email = it }
        Toast.makeText(
            context.applicationContext,
            getString(R.string.account_created_msg),
            Toast.LENGTH_SHORT
        ).show()
        loginActionListener?.onUserLoggedIn()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.accountCreateBtnCreate) {
            // Clears messages left by an earlier attempt before checking again.
            resetErrors()
            // Input is trimmed, so surrounding spaces never reach the presenter, including those
            // around the password.
            val email = view?.findViewById<TextInputEditText>(R.id.accountCreateEtEmail)
                ?.text.toString()
                .trim()
            if (email.isBlank() || !isValidEmail(email)) {
                val til = view!!.findViewById<TextInputLayout>(R.id.accountCreateTilEmail)
                setErrorOnView(til, R.string.account_email_error)
                return
            }

            val password = view?.findViewById<TextInputEditText>(R.id.accountCreateEtPassword)
                ?.text.toString()
                .trim()
            if (password.isBlank()) {
                val til = view!!.findViewById<TextInputLayout>(R.id.accountCreateTilPassword)
                setErrorOnView(til, R.string.account_password_error_password_empty)
                return
            }

            val confirmPassword = view?.findViewById<TextInputEditText>(R.id.accountCreateEtConfirmPassword)
                ?.text.toString()
                .trim()
            if (confirmPassword.isBlank()) {
                val til =
                    view!!.findViewById<TextInputLayout>(R.id.accountCreateTilConfirmPassword)
                setErrorOnView(til, R.string.account_password_error_password_empty_verify)
                return
            }

            // Both values are compared after trimming, so "abc " and "abc" count as equal.
            if (password != confirmPassword) {
                val til =
                    view!!.findViewById<TextInputLayout>(R.id.accountCreateTilConfirmPassword)
                setErrorOnView(til, R.string.account_password_error_password_match)
                return
            }

            // Each lookahead pattern is searched for anywhere in the password. For example,
            // "Passw0rd" has an uppercase letter, a lowercase letter, a digit and eight
            // characters, so it passes; "password1" has no uppercase letter and marks the password
            // field.
            val upperCaseResult = REGEX_UPPERCASE.containsMatchIn(password)
            val digitResult = REGEX_DIGIT.containsMatchIn(password)
            val lowerResult = REGEX_LOWERCASE.containsMatchIn(password)
            val checkPasswordLimit = password.length >= PASSWORD_CHAR_LIMIT
            if (upperCaseResult.not() || digitResult.not() || lowerResult.not() || checkPasswordLimit.not()) {
                val til = view!!.findViewById<TextInputLayout>(R.id.accountCreateTilPassword)
                setErrorOnView(til, R.string.account_password_error)
                return
            }

            // Data is valid so close keyboard.
            DhUtils.closeKeyboard(view?.findViewById<Button>(R.id.accountCreateBtnCreate), context)
            // The outcome comes back through onUserCreated.
            presenter.createAccount(email, password)
        }
    }

    private fun resetErrors() {
        view?.findViewById<TextInputLayout>(R.id.accountCreateTilEmail)?.isErrorEnabled = false
        view?.findViewById<TextInputLayout>(R.id.accountCreateTilPassword)?.isErrorEnabled = false
        view?.findViewById<TextInputLayout>(R.id.accountCreateTilConfirmPassword)?.isErrorEnabled = false
    }

    /**
     * Validate email as per policy.
     */
    private fun isValidEmail(email: String?): Boolean {
        if (email.isNullOrEmpty()) return false
        return REGEX_EMAIL.matches(email)
    }

    private fun setErrorOnView(inputLayout: TextInputLayout, errorString: Int) {
        // Assigning an error text also turns the layout's error display back on after resetErrors
        // disabled it.
        inputLayout.error = resources?.getString(errorString)
        DhUtils.performShakeOnView(inputLayout, 4)
    }

    override fun createPresenter(): CreateAccountContract.Presenter {
        // Koin resolves the presenter implementation bound for this contract.
        return koin.get()
    }

    companion object {
        private val REGEX_UPPERCASE = Regex("(?=.*[A-Z])")
        private val REGEX_LOWERCASE = Regex("(?=.*[a-z])")
        private val REGEX_EMAIL = Regex("[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
        private val REGEX_DIGIT = Regex("(?=.*\\d)")
        private const val PASSWORD_CHAR_LIMIT = 8

        @JvmStatic
        fun newInstance(): CreateAccountController {
            // No arguments are needed, so an empty bundle satisfies the constructor.
            return CreateAccountController(Bundle.EMPTY)
        }
    }
}
