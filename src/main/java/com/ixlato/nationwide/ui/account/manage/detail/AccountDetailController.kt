/*
 * Shows the account detail screen and drives logout. Inflation reads AccountStorage to show the
 * email and to show or hide the logout button. Clicking the password row opens the change-password
 * screen, and clicking logout opens a confirmation dialog. Confirming calls the presenter, which
 * calls back onUserLoggedOut after the server logout succeeds, clearing local state and starting
 * the home screen.
 */
package com.ixlato.nationwide.ui.account.manage.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.account.password.ChangePasswordActivity
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.ixlato.nationwide.ui.home.HomeActivity

class AccountDetailController(args: Bundle) : MvpDhBaseController<AccountDetailContract.View, AccountDetailContract.Presenter>(args),
        AccountDetailContract.View, View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): AccountDetailController {
            return AccountDetailController(Bundle.EMPTY)
        }
    }

    private val accountStorage: AccountStorage by getKoin().inject()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.account_manage_details_controller, container, false)

        // Clicking the password row opens the change password screen
        val passwordLayout = view.findViewById<FrameLayout>(R.id.accountManageDetailsLayoutPassword)
        passwordLayout.setOnClickListener(this)

        // Login state is read once, at inflation; the button is shown and given the listener only
        // when logged in, and is otherwise hidden.
        if (accountStorage.isLoggedIn) {
            val logoutBtn = view.findViewById<Button>(R.id.accountManageDetailsBtnLogout)
            logoutBtn.visibility = View.VISIBLE
            view.findViewById<Button>(R.id.accountManageDetailsBtnLogout).setOnClickListener(this)
        } else
            view.findViewById<Button>(R.id.accountManageDetailsBtnLogout).visibility = View.GONE

        val emailTv = view.findViewById<TextView>(R.id.accountManageDetailsTvEmail)
        emailTv.text = accountStorage.email

        return view
    }

    /**
     * One listener serves both clickable views by switching on the view id; any other id is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.accountManageDetailsBtnLogout -> performLogout()
            R.id.accountManageDetailsLayoutPassword -> {
                ActivityUtils.startActivity(context, v, ChangePasswordActivity.getLaunchIntent(context))
            }
        }
    }

    /**
     * Reached only after the server logout succeeded. Local login state is cleared first, and if
     * there is no activity the storage is still cleared but no screen starts.
     */
    override fun onUserLoggedOut() {
        accountStorage.logout()
        activity?.startActivity(HomeActivity.getLaunchIntent(context, true))
    }

    /**
     * Only the positive button calls presenter.logout(); the negative button has no listener and
     * just closes the dialog.
     */
    private fun performLogout() {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(getString(R.string.account_logout_title))
        dialogBuilder.setMessage(getString(R.string.account_logout_message))
        dialogBuilder.setPositiveButton(getString(R.string.account_logout_positive_btn)) { dialog, _ ->
            presenter.logout()
        }
        dialogBuilder.setNegativeButton(getString(R.string.account_logout_negative_btn), null)

        val alertDialog: AlertDialog = dialogBuilder.create()
        alertDialog.show()
    }

    override fun createPresenter(): AccountDetailContract.Presenter {
        return getKoin().get<AccountDetailContract.Presenter>()
    }


}
