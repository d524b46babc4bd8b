/*
 * Shows the account's shares as a recycler list. Every attach asks the presenter for shares,
 * setShares fills the adapter only while it is still empty, and tapping a child row opens that
 * child's screen. The presenter comes from Koin. The adapter is built the first time it is
 * accessed, which happens in inflateView, where it is bound to the recycler with this controller
 * as the click listener.
 */
package com.ixlato.nationwide.ui.account.manage.access

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.account.manage.access.recycler.AccountAccessChildItem
import com.ixlato.nationwide.ui.account.manage.access.recycler.AccountAccessItem
import com.ixlato.nationwide.ui.child.view.ChildViewActivity
import kotlin.LazyThreadSafetyMode

class AccountAccessController(args: Bundle) : MvpDhBaseController<AccountAccessContract.View, AccountAccessContract.Presenter>(args),
    AccountAccessContract.View,
    RecyclerItemClickSupport.OnItemClickListener {

    companion object {

        private const val EXTRA_CHILD_ID = "extra_child_id"

        @JvmStatic
        fun newInstance() = AccountAccessController(Bundle.EMPTY)

        @JvmStatic
        fun newInstance(childId: String) = AccountAccessController(Bundle().apply {
            putString(EXTRA_CHILD_ID, childId)
        })
    }

    /**
     * LazyThreadSafetyMode.NONE means the lazy initialiser does no locking.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapter<AccountAccessItem>(context)
    }

    override fun createPresenter(): AccountAccessContract.Presenter {
        return getKoin().get()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.account_manage_access_controller, container, false)
        val recycler = view.findViewById<RecyclerView>(R.id.accountManageAccessRecycler)
        recycler.bind(adapter, this)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // This runs on every attach, so returning to the tab requests the shares again. setShares
        // then drops the result if the adapter already holds items.
        presenter.getShares()
    }

    // Only fill the list once; later attaches keep the items already shown
    override fun setShares(shareList: List<AccountAccessItem>) {
        // The safe call gives null when items is null, and null == 0 is false, so a null list also
        // skips adding. For example, a first result with 3 items fills the list, and a later
        // result with 5 items is ignored because the size is then 3.
        if (adapter.items?.size == 0) {
            adapter.addItems(shareList)
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        // Only child rows open a screen. Taps on user header rows do nothing.
        val accessItem = adapter.getItem(position)
        if (accessItem is AccountAccessChildItem) {
            startActivity(ChildViewActivity.getLaunchIntent(context, accessItem.id))
        }
    }
}
