/*
 * Loads the tool rows for a module home screen through the interactor and keeps them in memory so
 * they survive state saving. getItems requests rows only when none are held, and shows progress
 * until they arrive. saveState and restoreState move the same list through a Bundle under one key,
 * so a restored presenter shows its rows again without a new request.
 */
package com.ixlato.nationwide.ui.tools.homescreens

import android.content.Context
import android.os.Bundle

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class ToolsHomescreenPresenter(
    private val interactor: ToolsHomescreenContract.Interactor,
    scheduler: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<ToolsHomescreenContract.View>(scheduler, errorHandler), ToolsHomescreenContract.Presenter {

    companion object {

        private const val OUT_ITEMS = "out_items"
    }

    /**
     * Empty means not yet loaded, so an empty result from the interactor leaves this empty and the
     * next getItems call requests again.
     */
    private var items: List<IDhSimpleRecyclerItem> = emptyList()

    override fun saveState(outState: Bundle) {

        super.saveState(outState)

        outState.putParcelableArrayList(OUT_ITEMS, items.toArrayList<IDhSimpleRecyclerItem>())
    }

    override fun restoreState(savedState: Bundle) {

        super.restoreState(savedState)

        items = savedState.getParcelableArrayList<IDhSimpleRecyclerItem>(OUT_ITEMS) ?: emptyList()
    }

    override fun getItems(context: Context, moduleId: String, childId: String) {

        // Items already loaded or restored are shown without a new request
        if (items.isEmpty()) {
            getView().showProgress(true)

            val disposable = interactor
                .getItems(context, moduleId, childId)
                .compose(scheduler.schedule())
                .subscribe(
                    {
                        // Stored before display so that a later saveState writes the loaded rows.
                        items = it
                        getView().setItems(items)
                        getView().showProgress(false)
                    },
                    OnErrorRx2(getView(), errorHandler)
                )

            addDisposable(disposable)
        } else getView().setItems(items)
    }
}
