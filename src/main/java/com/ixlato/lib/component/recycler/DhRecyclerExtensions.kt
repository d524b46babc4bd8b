@file:JvmName("DhRecyclerExtensions")

package com.ixlato.lib.component.recycler

import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A wrapper method for binding a [RecyclerView.Adapter] to a specified [RecyclerView].
 * @param adapter An instance of [RecyclerView.Adapter] to bind
 * @param itemClickListener (optional) An instance of [RecyclerItemClickSupport.OnItemClickListener] to bind
 * @param longClickListener (optional) An instance of [RecyclerItemClickSupport.OnItemLongClickListener] to bind
 * @param dividerDecoration An instance of [RecyclerView.ItemDecoration]. Defaults to a vertical
 * [DhDividerItemDecoration]. If null no decoration
 * will be added.
 * @param layoutManagerToUse An instance of [RecyclerView.LayoutManager] to use, defaults to [LinearLayoutManager]
 */
@JvmOverloads
fun <T : RecyclerView.ViewHolder> RecyclerView.bind(adapter: RecyclerView.Adapter<T>,
                                            itemClickListener: RecyclerItemClickSupport.OnItemClickListener? = null,
                                            longClickListener: RecyclerItemClickSupport.OnItemLongClickListener? = null,
                                            dividerDecoration: RecyclerView.ItemDecoration? = DhDividerItemDecoration(context, DhDividerItemDecoration.VERTICAL_LIST),
                                            layoutManagerToUse: RecyclerView.LayoutManager = LinearLayoutManager(this.context)) {
  // The layout manager is set before the adapter so the first layout has a manager to use.
  this.layoutManager = layoutManagerToUse
  // Each call adds another decoration, so binding the same RecyclerView twice stacks the dividers.
  dividerDecoration?.let { this.addItemDecoration(it) }
  this.adapter = adapter
  itemClickListener?.let {
    RecyclerItemClickSupport.addTo(this).setOnItemClickListener(it)
  }
  longClickListener?.let {
    RecyclerItemClickSupport.addTo(this).setOnItemLongClickListener(it)
  }
}

/**
 * A wrapper method for setting a [SwipeRefreshLayout] to the [RecyclerView] added with this extension function
 * @param swipeRefresh An instance of [SwipeRefreshLayout] to bind
 * @param listener An instance of [androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener]
 */
fun RecyclerView.bindRefresh(swipeRefresh: SwipeRefreshLayout, listener: SwipeRefreshLayout.OnRefreshListener) {
  swipeRefresh.setOnRefreshListener(listener)
  // The refresh spinner cycles through these three colors.
  swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this.context, R.color.dh_color_primary),
    ContextCompat.getColor(this.context, R.color.dh_color_primary_accent),
    ContextCompat.getColor(this.context, R.color.dh_color_secondary))

  /*
   * Messing with offsets if this RecyclerView isn't clipping the padding to grab
   * some better padding sizes
   */
  if (!this.clipToPadding && this.paddingTop != 0) {
    swipeRefresh.setProgressViewOffset(false, 0, this.paddingTop + this.context.resources.getDimensionPixelOffset(
      R.dimen.dh_padding_large))
  }
}

/**
 * Adds a [DhEndlessRecyclerScrollListener] with a specified visible threshold and [onLoadMore] callback
 *
 * @param visibleThreshold Optional parameter, if null the listener's default threshold will be used
 * @param onLoadMore A function to call when the end of the list is reached, will be supplied the current page
 * to request more data in the form of an integer
 */
fun RecyclerView.addEndlessScrollListener(visibleThreshold: Int? = null,
                                  onLoadMore: (currentPage: Int) -> Unit): DhEndlessRecyclerScrollListener {
  // Uses linearLayoutManager, so a LinearLayoutManager or a subclass such as GridLayoutManager
  // must already be set; otherwise this throws.
  val endlessScrollListener = object : DhEndlessRecyclerScrollListener(linearLayoutManager) {
    override fun onLoadMore(currentPage: Int) {
      onLoadMore.invoke(currentPage)
    }
  }

  // A null threshold keeps the listener's own default.
  visibleThreshold?.let { endlessScrollListener.setVisibleThreshold(it) }
  this.addOnScrollListener(endlessScrollListener)
  return endlessScrollListener
}

/**
 * Throws if the layout manager is null or of another type.
 */
val RecyclerView.linearLayoutManager: LinearLayoutManager
  get() = layoutManager as LinearLayoutManager

val RecyclerView.gridLayoutManager: GridLayoutManager
  get() = layoutManager as GridLayoutManager

/**
 * Scrolls the attached [RecyclerView] to the top of the list after posting to the main thread with the
 * current RecyclerView handler
 *
 * @param endlessScrollListener The [DhEndlessRecyclerScrollListener] to invalidate after scrolling
 */
fun RecyclerView.postScrollToTop(endlessScrollListener : DhEndlessRecyclerScrollListener) {
  // Posting with zero delay defers the scroll until the current message has finished. The listener
  // is invalidated only after the scroll has run.
  postDelayed({
    scrollToPosition(0)
    endlessScrollListener.invalidateScrollListener()
  }, 0)
}
