/*
 * Hosts the account screens under a Conductor router and turns login events from its controllers
 * into navigation. It starts with AccountController as the root and restyles the inherited
 * subtitle. On login it opens either HomeActivity alone or HomeActivity with ChildProfileActivity
 * on top, depending on the flag passed through getLaunchIntent.
 */
package com.ixlato.nationwide.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileActivity
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.home.HomeActivity

class AccountActivity : DhBaseConductorActivity(), LoginActionListener {
    /**
     * Read from the launch intent on first use; it is false when the activity was started without
     * the extra.
     */
    private val isFromAddChild by lazy(LazyThreadSafetyMode.NONE) {
        intent.getBooleanExtra(EXTRA_FROM_ADD_CHILD, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // backgroundColor of view.
        val subtitleView = subtitleView
        subtitleView?.setBackgroundResource(R.color.account_controller_custom_header_blue)
        // Text color of subtitle.
        val tvSubtitle = tvSubtitle
        tvSubtitle?.setTextColor(ContextCompat.getColor(this, R.color.common_white))
    }

    override val rootController: Controller get() {
        return AccountController.newInstance()
    }

    /**
     * Called by CreateAccountController after a successful sign-up; startActivities stacks the
     * intents so the child profile screen shows with HomeActivity beneath it.
     */
    override fun onUserLoggedIn() {
        if (isFromAddChild) {
            // We need to start Child creation after user logged in.
            startActivities(
                arrayOf(
                    HomeActivity.getLaunchIntent(this, true),
                    ChildProfileActivity.getLaunchIntentCreate(this)
                )
            )
        } else {
            startActivity(HomeActivity.getLaunchIntent(this, true))
        }
    }

    override fun onForceUserLogout() {
        /*
         * If more than one controller is on the backstack, pop the top one; otherwise go to HomeActivity.
         */
        if (router.backstackSize > 1) {
            // The last backstack entry is the controller currently on screen.
            router.popController(router.backstack.last().controller())
        } else {
            startActivity(HomeActivity.getLaunchIntent(this, true))
        }
    }

    companion object {
        private const val EXTRA_FROM_ADD_CHILD = "extra_from_add_child"

        /**
         * Callers pass fromAddChild as true to have child creation follow login.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, fromAddChild: Boolean): Intent {
            return Intent(context, AccountActivity::class.java)
                .putExtra(EXTRA_FROM_ADD_CHILD, fromAddChild)
        }
    }
}
