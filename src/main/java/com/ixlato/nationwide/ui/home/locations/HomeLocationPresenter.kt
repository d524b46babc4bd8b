/*
 * Loads and caches the location items for the view. Progress is shown around the fetch, and errors
 * are routed through the error handler. Because the cache is saved to and restored from a Bundle,
 * a recreated screen can redisplay the list without another request.
 */
package com.ixlato.nationwide.ui.home.locations

import android.os.Bundle

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class HomeLocationPresenter(
  private val interactor: HomeLocationContract.Interactor,
  schedulerRx2: IObservableSchedulerRx2,
  errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<HomeLocationContract.View>(schedulerRx2, errorHandler), HomeLocationContract.Presenter {
  companion object {
    private const val OUT_STATE_LOCATIONS = "out_state_locations"
  }

  /**
   * An empty list means nothing has loaded yet. With HomeLocationInteractor, a successful result
   * always holds at least the search item.
   */
  private var locations: List<IDhSimpleRecyclerItem> = emptyList()

  override fun getLocationItems() {
    // Only fetches when the cache is empty, so repeated calls after a load reuse the stored items.
    if (locations.isEmpty()) {
      getView().showProgress(true)
      addDisposable(interactor.getLocationItems()
          .compose(scheduler.scheduleSingle())
          .subscribe({
            getView().showProgress(false)
            locations = it
            getView().setLocationItems(it)
          }, {
            getView().showProgress(false)
            getView().displayError(errorHandler.onError(it))
          })
      )
    } else {
      getView().setLocationItems(locations)
    }
  }

  override fun restoreState(savedState: Bundle) {
    super.restoreState(savedState)
    // A missing key restores an empty list, so the next getLocationItems fetches again.
    locations = savedState.getParcelableArrayList(OUT_STATE_LOCATIONS) ?: emptyList()
  }

  override fun saveState(outState: Bundle) {
    super.saveState(outState)
    // Copied into an ArrayList because the Bundle API only stores that list type.
    outState.putParcelableArrayList(OUT_STATE_LOCATIONS, ArrayList(locations))
  }
}
