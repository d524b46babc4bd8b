package com.ixlato.lib.component.recycler

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * Base implementation of [ListAdapter]. Keeps a [LayoutInflater] created from the given [Context].
 *
 * @param <T>  The type of the data items held by the adapter
 * @param <VH> An instance of [RecyclerView.ViewHolder] to hold info on the basic views associated with the data items
 */
abstract class DhBaseListAdapter<T : Any, VH : RecyclerView.ViewHolder> constructor(context: Context, diffUtilCallback: DiffUtil.ItemCallback<T>)
  : ListAdapter<T, VH>(diffUtilCallback) {

  protected val inflater: LayoutInflater = LayoutInflater.from(context)

  open fun getItemAtPos(position: Int): T? {
    return getItem(position)
  }

  /**
   * Matches with equals() and removes only the first match; an item not in the list is only
   * logged.
   */
  fun removeItemAtPos(item: T) {
    val indexToRemove = currentList.indexOf(item)
    if (indexToRemove < 0) {
      Timber.d("Error removing item $item from list")
    } else {
      removeItemAtPos(indexToRemove)
    }
  }

  fun removeItemAtPos(index: Int) {
    // The copy is needed because currentList is read-only; removeAt throws for an index outside 0
    // until itemCount.
    val newList = currentList.toMutableList()
    newList.removeAt(index)
    // notifyItemRemoved runs after the commit, then internalSubmitList still calls
    // notifyDataSetChanged.
    internalSubmitList(newList) { notifyItemRemoved(index) }
  }

  fun clear() {
    addItems(emptyList())
  }

  fun addItem(item: T) {
    addItem(itemCount, item)
  }

  fun addItem(position: Int, item: T) {
    // Clamps into 0..itemCount, e.g. with 3 items position 7 becomes 3 and -2 becomes 0.
    val index = if (position > itemCount) {
      itemCount
    } else if (position < 0) {
      0
    } else {
      position
    }
    val newList = currentList.toMutableList()
    newList.add(index, item)
    addItems(newList)
  }

  /**
   * Submits the given list of items to the adapter and updates the view
   *
   * @param newItems The list of items to submit
   */
  open fun addItems(newItems: List<T>) {
    addItems(newItems, null)
  }

  open fun addItems(newItems: List<T>, commitCallback: (() -> Unit)?) {
    internalSubmitList(newItems, commitCallback)
  }

  protected fun internalSubmitList(newList: List<T>, commitCallback: (() -> Unit)? = null) {
    // The commit callback runs before notifyDataSetChanged, which then rebinds every visible row.
    submitList(newList) {
      commitCallback?.invoke()
      notifyDataSetChanged()
    }
  }
}
