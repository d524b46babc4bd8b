package com.ixlato.lib.component.recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.utils.DhUtils

/**
 * A specialized [RecyclerView.ItemDecoration] that supports overriding the divider on a per-position basis.
 */

class DhDividerItemDecoration(private val orientation: Int = VERTICAL_LIST,
                              private val divider: Drawable,
                              private val dividerProvider: DividerProvider? = null) : RecyclerView.ItemDecoration() {

  /**
   * Returning null skips drawing for that item and reserves no space for it in getItemOffsets.
   */
  interface DividerProvider {

    /**
     * @param adapterPosition the current position of the item in the adapter
     * @param viewForDivider the view that this divider will be located near. This provides context, it will not be
     * decorated, but whatever [Drawable] is returned from this method will be
     * @param defaultDivider The default [Drawable] that will be used for this divider, if you don't want to do any
     * custom drawing you can always just return this
     */
    fun drawDivider(adapterPosition: Int,
                    viewForDivider: View,
                    defaultDivider: Drawable): Drawable?
  }

  /**
   * Takes the divider from the theme's android.R.attr.listDivider attribute.
   */
  @JvmOverloads
  constructor(context: Context, orientation: Int = VERTICAL_LIST,
              dividerOverrider: DividerProvider? = null) : this(orientation =  orientation,
    divider = DhUtils.getDrawableFromAttrs(context, android.R.attr.listDivider),
    dividerProvider = dividerOverrider)

  /**
   * Only HORIZONTAL_LIST and VERTICAL_LIST are accepted; any other value throws at construction.
   */
  init {
    if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
      throw IllegalArgumentException("invalid orientation")
    }
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    super.onDraw(c, parent, state)

    if (orientation == VERTICAL_LIST) {
      drawVertical(c, parent)
    } else {
      drawHorizontal(c, parent)
    }
  }

  private fun drawVertical(c: Canvas, parent: RecyclerView) {
    // The divider spans the parent's width inside its left and right padding.
    val left = parent.paddingLeft
    val right = parent.width - parent.paddingRight

    val childCount = parent.childCount
    for (i in 0 until childCount) {
      val child = parent.getChildAt(i)

      val divider = getDivider(parent, child)
      if (divider == null) continue

      val params = child.layoutParams as RecyclerView.LayoutParams

      // Drawn just below the child's bottom margin, inside the space reserved by getItemOffsets.
      val top = child.bottom + params.bottomMargin
      val bottom = top + divider.intrinsicHeight

      divider.setBounds(left, top, right, bottom)
      divider.draw(c)
    }
  }

  private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
    val top = parent.paddingTop
    val bottom = parent.height - parent.paddingBottom

    val childCount = parent.childCount
    for (i in 0 until childCount) {
      val child = parent.getChildAt(i)

      val divider = getDivider(parent, child)
      if (divider == null) continue

      val params = child.layoutParams as RecyclerView.LayoutParams

      val left = child.right + params.rightMargin
      val right = left + divider.intrinsicWidth

      divider.setBounds(left, top, right, bottom)
      divider.draw(c)
    }
  }

  private fun getDivider(parent: RecyclerView, child : View) : Drawable? {
    dividerProvider?.let {
      // The adapter position can be RecyclerView.NO_POSITION (-1), for example while a view is
      // being removed.
      return it.drawDivider(parent.getChildAdapterPosition(child), child, this.divider)
    }
    return divider
  }

  /**
   * The reserved space must match what onDraw paints. A vertical list gets a bottom inset of
   * intrinsicHeight, and a horizontal one a right inset of intrinsicWidth.
   */
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val divider = getDivider(parent, view)
    if (orientation == VERTICAL_LIST) {
      outRect.set(0, 0, 0, divider?.intrinsicHeight ?: 0)
    } else {
      outRect.set(0, 0, divider?.intrinsicWidth ?: 0, 0)
    }
  }

  companion object {
    const val HORIZONTAL_LIST = 0
    const val VERTICAL_LIST = 1
  }
}
