/*
 * Base view holder that binds one recycler item and owns the Rx subscriptions made for it. The
 * adapter calls bindView to switch items, which first clears the previous item's subscriptions,
 * and calls unbindView on detach to clear them again. Subclasses render in bindItem, register
 * subscriptions through addToDisposables, and use the resource helpers, which resolve against the
 * item view's context.
 */
package com.ixlato.lib.component.recycler.simple

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.utils.getDrawableAttr

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.extensions.LayoutContainer

abstract class DhSimpleRecyclerBaseViewHolder<T : IDhSimpleRecyclerItem>(
    view: View
) : RecyclerView.ViewHolder(view), LayoutContainer {
    /**
     * Set only by bindView; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var item: T
        private set

    /**
     * Cleared rather than disposed, so the same container keeps accepting subscriptions after
     * every rebind.
     */
    private val compositeDisposable = CompositeDisposable()

    val context: Context = itemView.context
    val resources: Resources = context.resources

    /**
     * Exposing itemView lets synthetic view lookups cache their views per holder.
     */
    override val containerView: View?
        get() = itemView

    @Suppress("UNCHECKED_CAST")
    fun bindView(item: IDhSimpleRecyclerItem) {
        // Cleared first so streams from the old item cannot update this recycled view.
        disposeDisposables()
        // The cast is unchecked at runtime, so a wrong item type shows up only when the subclass
        // uses it.
        this.item = item as T
        bindItem(item)
    }

    /**
     * Overrides should call super to keep the disposal.
     */
    open fun unbindView() {
        disposeDisposables()
    }

    fun getString(@StringRes stringResId: Int): String = context.getString(stringResId)
    fun getString(@StringRes stringResId: Int, vararg args: Any): String = context.getString(stringResId, *args)
    fun getColor(@ColorRes colorResId: Int) = ContextCompat.getColor(context, colorResId)
    fun getDrawable(@DrawableRes drawableResId: Int) = ContextCompat.getDrawable(context, drawableResId)
    fun getDimensionPixelOffset(@DimenRes dimenResId: Int) = itemView.resources.getDimensionPixelOffset(dimenResId)
    fun getAttrDrawable(@AttrRes attrResId: Int) = context.getDrawableAttr(attrResId)
    fun getStringArray(@ArrayRes arrayRes: Int): Array<String> = resources.getStringArray(arrayRes)

    protected abstract fun bindItem(item: T)

    protected fun addToDisposables(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
    protected fun disposeDisposables() = compositeDisposable.clear()
}
