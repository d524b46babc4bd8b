/*
 * Shows the account entry screen with three choices: sign in, create an account, or create a child
 * without an account. Each click goes through one onClick, which pushes the matching controller
 * through the base action listener. While no listener is set, the clicks do nothing.
 */
package com.ixlato.nationwide.ui.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileController
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.account.create.CreateAccountController
import com.ixlato.nationwide.ui.account.login.LoginController

class AccountController : DhBaseController(), View.OnClickListener {
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.account_main_controller, container, false).apply {
            // The controller itself is the listener for all three views, so every click is handled
            // in onClick.
            findViewById<Button>(R.id.accountMainBtnSignIn).also { button -> button.setOnClickListener(this@AccountController) }
            findViewById<Button>(R.id.accountMainBtnAccount).also { button -> button.setOnClickListener(this@AccountController) }
            // click allows to create child without account.
            findViewById<TextView>(R.id.accountMainTvCreateChildWithoutAccount).setOnClickListener(this@AccountController)
        }
    }

    /**
     * Runs each time the view is attached, including after returning from a pushed controller, so
     * the subtitle is set again after screens that change it, such as CreateAccountController.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        baseActionListener?.showSubtitle(true)
        baseActionListener?.setSubtitle(getString(R.string.account_activity_sub_title))
    }

    override fun onClick(v: View) {
        // Ids not listed here are ignored.
        when (v.id) {
            R.id.accountMainBtnAccount -> baseActionListener?.pushController(CreateAccountController.newInstance())
            R.id.accountMainBtnSignIn -> baseActionListener?.pushController(LoginController.newInstance())
            R.id.accountMainTvCreateChildWithoutAccount -> baseActionListener?.pushController(ChildProfileController.newInstanceCreate())
        }
    }

    companion object {
        /**
         * Takes no arguments; each call builds a fresh controller.
         */
        fun newInstance(): AccountController {
            return AccountController()
        }
    }
}
