package com.ixlato.lib.component.recycler

import android.view.View
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable

/**
 * Provides an Rx way of listening to RecyclerView clicks
 *
 */
object RxRecyclerItemClicks {

  /**
   * Returns an observable that broadcasts a [View] and adapter position when a normal (non-long) click is
   * detected.
   * @param view A bound [RecyclerView] to observe
   */
  @JvmStatic
  fun onItemClick(view: RecyclerView): Observable<Pair<View, Int>> {
    // Each call creates a new observable over the given RecyclerView.
    return RecyclerItemClickSupportObservable(view)
  }

  /**
   * Returns an observable that broadcasts a [View] and adapter position when a long click is detected.
   * @param view A bound [RecyclerView] to observe
   */
  @JvmStatic
  fun onItemLongClick(view: RecyclerView): Observable<Pair<View, Int>> {
    // Each call creates a new observable; long clicks are not delivered through onItemClick.
    return RecyclerItemLongClickSupportObservable(view)
  }
}
