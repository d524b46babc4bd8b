/*
 * Drives the change-password screen as a Conductor controller. A Save click reads the stored email
 * and both password fields and hands them to the presenter, which answers through the View
 * callbacks below. A mandatory flag in the args decides what success and back press do: the
 * mandatory flow reports to the host activity's LoginActionListener, while the optional flow
 * finishes the activity itself. The listener is set only between onAttach and onDetach, so
 * listener callbacks that arrive while detached do nothing.
 */
package com.ixlato.nationwide.ui.account.password

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.utils.asText
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.account.LoginActionListener
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.LazyThreadSafetyMode

class ChangePasswordController(args: Bundle)
    : MvpDhBaseController<ChangePasswordContract.View, ChangePasswordContract.Presenter>(args), ChangePasswordContract.View,
        View.OnClickListener {

    companion object {
        /**
         * Args key read in the constructor; when it is absent the flag is false.
         */
        private const val EXTRA_IS_MANDATORY_PASSWORD_CHANGE = "extra_is_mandatory_password_change"

        @JvmStatic
        fun newInstance(): ChangePasswordController {
            // Bundle.EMPTY carries no flag, so getBoolean returns false and the change is
            // optional, as in ChangePasswordActivity.
            return ChangePasswordController(Bundle.EMPTY)
        }

        @JvmStatic
        fun newInstance(isMandatoryPassChange: Boolean): ChangePasswordController {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_IS_MANDATORY_PASSWORD_CHANGE, isMandatoryPassChange)
            return ChangePasswordController(bundle)
        }
    }

    private val isMandatoryPassChange = args.getBoolean(EXTRA_IS_MANDATORY_PASSWORD_CHANGE)

    /**
     * Set on success so that a later back press in the mandatory flow no longer logs the user out.
     */
    private var hasPasswordChanged = false

    /**
     * The host activity is cast here on attach and cleared on detach, so no activity reference is
     * held while detached.
     */
    private var loginActionListener: LoginActionListener? = null

    /**
     * Resolved from Koin on first use; NONE skips locking, so it must only be touched from one
     * thread.
     */
    private val accountStorage: AccountStorage by lazy (LazyThreadSafetyMode.NONE) { getKoin().get<AccountStorage>() }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.account_change_password_controller, container, false)

        // The controller itself handles the click and dispatches on the view id in onClick.
        view.findViewById<Button>(R.id.accountChangePasswordBtnSave).setOnClickListener(this)

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Throws ClassCastException if the host activity does not implement LoginActionListener.
        loginActionListener = activity as LoginActionListener
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        loginActionListener = null
    }

    override fun handleBack(): Boolean {

        // Returning true consumes the press; the two early returns keep default back handling when
        // the change is optional or already done.
        if (!isMandatoryPassChange) {
            return super.handleBack()
        }

        if (hasPasswordChanged) {
            return super.handleBack()
        }

        // On back pressed during a mandatory password change that hasn't happened yet,
        // log the user out

        accountStorage.logout()

        // Local account state is cleared first, then the presenter handles the logout; returning
        // true stops the default back navigation.
        presenter.forceLogout()

        return true
    }



    override fun onForcedLogout() {
        // ChangePasswordActivity answers by finishing with RESULT_CANCELED.
        loginActionListener?.onForceUserLogout()
    }

    override fun onPasswordChanges() {
        hasPasswordChanged = true

        // When the change is mandatory, the listener decides what happens next;
        // ChangePasswordActivity finishes with RESULT_OK. When it is optional, this finishes the
        // activity and shows a toast.
        if (isMandatoryPassChange) {
            loginActionListener?.onUserLoggedIn()
        } else {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
            Toast.makeText(context, getString(R.string.account_password_change_success), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Every error is set on the new-password layout only, so each new error replaces the message
     * already shown there.
     */
    override fun passwordRequirementsError(error: ChangePasswordErrors) {
        when (error) {
            ChangePasswordErrors.PW_EMPTY -> view
                    ?.findViewById<TextInputLayout>(R.id.accountChangePasswordTilPasswordNew)
                    ?.error = getString(R.string.account_password_error_password_empty)

            ChangePasswordErrors.PW_VERIFY -> view
                    ?.findViewById<TextInputLayout>(R.id.accountChangePasswordTilPasswordNew)
                    ?.error = getString(R.string.account_password_error_password_empty_verify)

            ChangePasswordErrors.PW_MATCH -> view
                    ?.findViewById<TextInputLayout>(R.id.accountChangePasswordTilPasswordNew)
                    ?.error = getString(R.string.account_password_do_not_match)

            ChangePasswordErrors.PW_DIGIT -> view
                    ?.findViewById<TextInputLayout>(R.id.accountChangePasswordTilPasswordNew)
                    ?.error = getString(R.string.account_password_digit_error)

            ChangePasswordErrors.PW_UPPER -> view
                    ?.findViewById<TextInputLayout>(R.id.accountChangePasswordTilPasswordNew)
                    ?.error = getString(R.string.account_password_uppercase_error)

            ChangePasswordErrors.PW_LOWER -> view
                    ?.findViewById<TextInputLayout>(R.id.accountChangePasswordTilPasswordNew)
                    ?.error = getString(R.string.account_password_lowercase_error)

            ChangePasswordErrors.PW_MIN_CHAR -> view
                    ?.findViewById<TextInputLayout>(R.id.accountChangePasswordTilPasswordNew)
                    ?.error = getString(R.string.account_password_min_error)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.accountChangePasswordBtnSave -> {
                // The email comes from AccountStorage, not the form; both entries go to the
                // presenter as typed, with no checking here.
                val email = accountStorage.email
                val newPass1 = view?.findViewById<TextInputEditText>(R.id.accountChangePasswordEtNew)?.asText()
                val newPass2 = view?.findViewById<TextInputEditText>(R.id.accountChangePasswordEtConfirm)?.asText()

                // The !! operators throw if the view or either field is missing.
                presenter.submitNewPassword(email, newPass1!!, newPass2!!)
            }
        }
    }

    /**
     * The presenter comes from Koin's binding for the contract interface.
     */
    override fun createPresenter(): ChangePasswordContract.Presenter {
        return getKoin().get<ChangePasswordContract.Presenter>()
    }

}
