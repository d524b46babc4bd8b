/*
 * Hosts account management as a two-tab pager. The base pager activity builds its tabs from
 * getItems. This class only adds a static launch intent and hides the subtitle once the base
 * onCreate has run.
 */
package com.ixlato.nationwide.ui.account.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixlato.lib.component.ui.DhBaseConductorPagerActivity
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.account.manage.access.AccountAccessController
import com.ixlato.nationwide.ui.account.manage.detail.AccountDetailController

class AccountManageActivity : DhBaseConductorPagerActivity() {

    companion object {

        @JvmStatic
        fun getLaunchIntent(context: Context) = Intent(context, AccountManageActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSubtitle(false)
    }

    override fun getItems(): List<DhViewPagerItemController> {
            // Tabs appear in list order: details first, then access. Each call creates new
            // controller instances and reads the tab titles from resources.
            return listOf(
                DhViewPagerItemController(
                    getString(R.string.account_manage_details_tab_title),
                    AccountDetailController.newInstance()
                ),
                DhViewPagerItemController(
                    getString(R.string.account_manage_access_tab_title),
                    AccountAccessController.newInstance()
                )
            )
        }
}
