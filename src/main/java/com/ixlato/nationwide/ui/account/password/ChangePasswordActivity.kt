/*
 * Hosts ChangePasswordController as its root screen and acts as its LoginActionListener. It
 * finishes with RESULT_OK when the user is logged in, or with RESULT_CANCELED on a forced logout.
 */
package com.ixlato.nationwide.ui.account.password

import android.content.Context
import android.content.Intent
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.nationwide.ui.account.LoginActionListener

class ChangePasswordActivity : DhBaseConductorActivity(), LoginActionListener {

    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }

    override val rootController: Controller get() {
        // newInstance() passes Bundle.EMPTY, so the controller shown here treats the password
        // change as optional.
        return ChangePasswordController.newInstance()
    }

    override fun onUserLoggedIn() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onForceUserLogout() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
