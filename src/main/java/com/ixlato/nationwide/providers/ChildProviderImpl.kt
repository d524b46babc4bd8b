/*
 * Bridges the child library to app state. The base URL comes from the API provider, the login flag
 * and email from account storage, and the child database from the app singleton. It also builds
 * the intent for the child view screen. Every property is a getter, so values are read fresh on
 * each access rather than captured when the object is built.
 */
package com.ixlato.nationwide.providers

import android.content.Context
import android.content.Intent

import com.ixlato.lib.nchmc.child.ChildProvider
import com.ixlato.nationwide.NationwideSingleton
import com.ixlato.nationwide.api.AppApiProvider
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.ixlato.nationwide.ui.child.view.ChildViewActivity
import com.squareup.sqlbrite2.BriteDatabase

class ChildProviderImpl(
    private val context: Context,
    private val accountStorage: AccountStorage,
    private val appApiProvider: AppApiProvider
) : ChildProvider {

    override val baseUrl: String
        get() = appApiProvider.baseUrl

    override fun getChildViewActivityIntent(childId: String): Intent {
        return ChildViewActivity.getLaunchIntent(context, childId)
    }

    override val isLoggedIn: Boolean
        get() = accountStorage.isLoggedIn

    override val briteDb: BriteDatabase
        get() = NationwideSingleton.getInstance().dbChild

    override val loggedInEmail: String
        get() = accountStorage.email
}
