package com.ixlato.lib.loading

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixlato.lib.loading.dialog.LoadingDialogFragmentCompat
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

/**
 * Each type is driven as add, then show and hide any number of times, all with the same container;
 * isContentLevel reports whether the loading view sits in the content container (true) or at
 * activity level (false).
 */
sealed class LoadingType {

    /**
     * the view manages itself, for example [SwipeRefreshLayout];
     * only the refreshing state is stopped on hide, no need to preset view
     */
    object SwipeRefresh : LoadingType() {

        override fun add(container: ViewGroup) {
            // do nothing
        }

        override fun show(container: ViewGroup) {
            // do nothing
        }

        override fun hide(container: ViewGroup) {
            // Does nothing when the container has no SwipeRefreshLayout child; show never sets
            // refreshing, so starting the refresh is left to the layout itself.
            getView(container)?.apply { isRefreshing = false }
        }

        override fun isContentLevel(): Boolean = true

        private fun getView(container: ViewGroup): SwipeRefreshLayout? {
            // Only direct children are searched, and the first SwipeRefreshLayout wins; a nested
            // one is not found.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is SwipeRefreshLayout) return child
            }
            return null
        }
    }

    /**
     * display a [SmoothProgressBar] on the top of the root view of the content
     */
    object IndeterminateBarTop : BaseIndeterminateBar(
            layoutResId = R.layout.dh_loading_view_indeterminate_bar_top,
            barViewResId = R.id.dhLoadingViewIndeterminateBarTopPb,
            viewGravity = Gravity.TOP
    ) {
        override fun isContentLevel(): Boolean = true
    }

    /**
     * display a [SmoothProgressBar] on the bottom of the root view of the content
     */
    object IndeterminateBarBottom : BaseIndeterminateBar(
            layoutResId = R.layout.dh_loading_view_indeterminate_bar_bottom,
            barViewResId = R.id.dhLoadingViewIndeterminateBarBottomPb,
            viewGravity = Gravity.BOTTOM
    ) {
        override fun isContentLevel(): Boolean = true
    }

    /**
     * @param layoutResId the layout resource id of view, the layout must be a
     * layout container (e.g. FrameLayout) including a [SmoothProgressBar] view
     * @param barViewResId the id of the [SmoothProgressBar] view of the inflated
     * @param viewGravity [Gravity.TOP], [Gravity.BOTTOM]
     */
    abstract class BaseIndeterminateBar(
            @LayoutRes
            protected val layoutResId: Int,
            @IdRes
            private val barViewResId: Int,
            private val viewGravity: Int
    ) : LoadingType() {

        override fun add(container: ViewGroup) {
            // findViewById searches the whole subtree, so a second add on the same container never
            // inserts a second bar.
            if (getView(container) == null)
                // Inflated without a parent, so the root's layout params from XML are dropped; the
                // params built below are the ones that apply.
                View.inflate(container.context, layoutResId, null).also { layout ->
                    if (container is FrameLayout) {
                        container.apply {
                            // Adding at index childCount puts the bar after every existing child,
                            // so it is drawn over the content.
                            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                gravity = viewGravity
                            }.also { params ->
                                addView(layout, childCount, params)
                            }
                        }
                    } else if (container is RelativeLayout) {
                        container.apply {
                            RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                // Only TOP and BOTTOM map to RelativeLayout rules; any other
                                // gravity makes error() throw IllegalStateException.
                                when (viewGravity) {
                                    Gravity.TOP -> addRule(RelativeLayout.ALIGN_PARENT_TOP, View.NO_ID)
                                    Gravity.BOTTOM -> addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, View.NO_ID)
                                    else -> error("Error unsupported viewGravity: $viewGravity for a BaseIndeterminateBar in a RelativeLayout")
                                }
                            }.also { params ->
                                addView(layout, childCount, params)
                            }
                        }
                    } else {
                        // Only FrameLayout and RelativeLayout containers are supported; any other
                        // ViewGroup throws.
                        throw IllegalArgumentException("Error container: $container for the IndeterminateBarTop is not valid")
                    }
                }
        }

        override fun show(container: ViewGroup) {
            getView(container)?.apply {
                // Returning early keeps progressiveStart from being called again on a bar that is
                // already running.
                if (visibility == View.VISIBLE) return
                visibility = View.VISIBLE
                progressiveStart()
            }
        }

        override fun hide(container: ViewGroup) {
            getView(container)?.apply {
                // INVISIBLE keeps the bar's space in the layout, while the circle types below use
                // GONE.
                visibility = View.INVISIBLE
                progressiveStop()
            }
        }

        /**
         * Null until add has run on this container or one of its ancestors' subtrees, which makes
         * show and hide no-ops.
         */
        private fun getView(container: ViewGroup) = container.findViewById<SmoothProgressBar?>(barViewResId)
    }

    /**
     * display a [ProgressBar] in the center of the root view of the content
     */
    object IndeterminateCircle : LoadingType() {

        override fun add(container: ViewGroup) {
            // Makes add idempotent: the circle is inflated only once per container subtree.
            if (getView(container) != null) return
            val layout = View.inflate(container.context, R.layout.dh_loading_view_indeterminate_circle, null)
            if (container is FrameLayout) {
                container.apply {
                    // WRAP_CONTENT with CENTER keeps the circle small, so the content around it
                    // stays visible.
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .apply { gravity = Gravity.CENTER }
                            .also { params -> addView(layout, childCount, params) }
                }
            } else if (container is RelativeLayout) {
                container.apply {
                    RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                            .apply { addRule(RelativeLayout.CENTER_IN_PARENT, View.NO_ID) }
                            .also { params -> addView(layout, childCount, params) }
                }
            } else {
                throw IllegalArgumentException("Error container: $container for the IndeterminateCircle is not valid")
            }
        }

        override fun show(container: ViewGroup) {
            getView(container)?.apply {
                if (visibility == View.VISIBLE) return
                visibility = View.VISIBLE
            }
        }

        override fun hide(container: ViewGroup) {
            getView(container)?.apply {
                visibility = View.GONE
            }
        }

        override fun isContentLevel(): Boolean = true

        private fun getView(container: ViewGroup) = container.findViewById<ProgressBar?>(R.id.dhLoadingViewIndeterminateCirclePb)
    }

    /**
     * display a [ProgressBar] in the center of the root view of the content with full screen mask
     */
    object IndeterminateCircleFullContent : BaseIndeterminateCircleFull() {
        override fun isContentLevel(): Boolean = true
    }

    /**
     * display a [ProgressBar] in the center of the root view of the [Activity] with full screen mask
     */
    object IndeterminateCircleFullActivity : BaseIndeterminateCircleFull() {
        override fun isContentLevel(): Boolean = false
    }

    abstract class BaseIndeterminateCircleFull : BaseIndeterminateCircleBlocking(
            layoutResId = R.layout.dh_loading_view_indeterminate_circle_full,
            barViewResId = R.id.dhLoadingViewIndeterminateCircleFullLayout
    )

    /**
     * display a [ProgressBar] in the center of the root view of the content with a translucent mask
     */
    object IndeterminateCircleFullTranslucentContent : BaseIndeterminateCircleFullTranslucent() {
        override fun isContentLevel(): Boolean = true
    }

    /**
     * display a [ProgressBar] in the center of the root view of the [Activity] with a translucent mask
     */
    object IndeterminateCircleFullTranslucentActivity : BaseIndeterminateCircleFullTranslucent() {
        override fun isContentLevel(): Boolean = false
    }

    abstract class BaseIndeterminateCircleFullTranslucent : BaseIndeterminateCircleBlocking(
            layoutResId = R.layout.dh_loading_view_indeterminate_circle_full_translucent,
            barViewResId = R.id.dhLoadingViewIndeterminateCircleFullTranslucentLayout
    )

    /**
     * display a [ProgressBar] in the center of the root view of the content with full screen blocking mask
     */
    abstract class BaseIndeterminateCircleBlocking(
            @LayoutRes
            private val layoutResId: Int,
            @IdRes
            private val barViewResId: Int
    ) : LoadingType() {

        override fun add(container: ViewGroup) {
            if (getView(container) != null) return
            val layout = View.inflate(container.context, layoutResId, null)
            if (container is FrameLayout) {
                container.apply {
                    // MATCH_PARENT covers the whole container with the mask layout, unlike the
                    // small centered circle.
                    FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                            .apply { gravity = Gravity.CENTER }
                            .also { params -> addView(layout, childCount, params) }
                }
            } else if (container is RelativeLayout) {
                container.apply {
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                            .also { params -> addView(layout, childCount, params) }
                }
            } else {
                throw IllegalArgumentException("Error container: $container for the IndeterminateCircle is not valid")
            }
        }

        override fun show(container: ViewGroup) {
            getView(container)?.apply {
                if (visibility == View.VISIBLE) return
                visibility = View.VISIBLE
            }
        }

        override fun hide(container: ViewGroup) {
            getView(container)?.apply {
                visibility = View.GONE
            }
        }

        /**
         * The view with barViewResId must be a FrameLayout, since the lookup is typed to
         * FrameLayout.
         */
        private fun getView(container: ViewGroup) =
                container.findViewById<FrameLayout?>(barViewResId)
    }

    /**
     * loading type that leaves the container untouched
     */
    object ToolbarLoading : LoadingType() {

        /**
         * Intentionally a no-op on the container, so all three calls leave it untouched.
         */
        override fun add(container: ViewGroup) {

        }

        override fun show(container: ViewGroup) {

        }

        override fun hide(container: ViewGroup) {

        }

        override fun isContentLevel(): Boolean = false
    }

    /**
     * display a [Dialog] including a animation and text message
     * @param cancelable true, the dialog could be cancel by user, else not cancelable
     * @param text the dialog text message. [textResId] will be ignored if [text] is not null.
     * @param textResId the dialog text message resource id
     */
    class BlockingDialog(
            @StringRes
            private val textResId: Int,
            private val text: String?,
            private val cancelable: Boolean
    ) : LoadingType() {

        @JvmOverloads
        constructor(@StringRes textResId: Int, cancelable: Boolean = false) : this(textResId, null, cancelable)

        /**
         * Passes 0 as textResId; it is never resolved because text is non-null and takes priority
         * in showDialog.
         */
        @JvmOverloads
        constructor(text: String, cancelable: Boolean = false) : this(0, text, cancelable)

        /**
         * The dialog this type last showed; until the fragment manager runs the show transaction it
         * is neither added nor found by tag.
         */
        private var shownDialog: LoadingDialogFragmentCompat? = null

        override fun add(container: ViewGroup) {
            // do nothing
        }

        override fun show(container: ViewGroup) {
            // Shows only when no dialog with the shared tag is added or waiting to be added yet, so
            // repeated show calls do not stack dialogs.
            if (getDialogFragment(container)?.isAdded != true && getPendingDialog(container) == null) showDialog(container)
        }

        override fun hide(container: ViewGroup) {
            // dismissAllowingStateLoss lets hide run even after the activity has saved its state; a
            // dialog still waiting to be added is dismissed too, so it is removed right after it is added.
            getDialogFragment(container)?.apply { if (isAdded) dismissAllowingStateLoss() }
            getPendingDialog(container)?.dismissAllowingStateLoss()
            shownDialog = null
        }

        private fun getPendingDialog(viewGroup: ViewGroup) =
                shownDialog?.takeIf { !it.isAdded && it.fragmentManager === getFragmentManager(viewGroup) }

        /**
         * The cast throws if a fragment of another type holds the same tag.
         */
        private fun getDialogFragment(viewGroup: ViewGroup) =
                getFragmentManager(viewGroup).findFragmentByTag(TAG_LOADING_DIALOG_FRAGMENT_COMPAT) as LoadingDialogFragmentCompat?

        private fun showDialog(viewGroup: ViewGroup) {
            // text wins over textResId; with text null, textResId must be a valid string resource.
            LoadingDialogFragmentCompat.newInstance(text ?: viewGroup.context.getString(textResId), cancelable).apply {
                show(getFragmentManager(viewGroup), TAG_LOADING_DIALOG_FRAGMENT_COMPAT)
                shownDialog = this
            }
        }

        /**
         * The container's context must be an AppCompatActivity, otherwise this cast throws
         * ClassCastException.
         */
        private fun getFragmentManager(viewGroup: ViewGroup) = (viewGroup.context as AppCompatActivity).supportFragmentManager
        override fun isContentLevel(): Boolean = false
    }

    /**
     * Subclasses must implement add, show, hide and isContentLevel themselves.
     */
    abstract class Custom : LoadingType()

    /**
     * true if the loading is shown at content level, false at activity level
     */
    abstract fun isContentLevel(): Boolean

    /**
     * animation start
     */
    abstract fun show(container: ViewGroup)

    /**
     * animation stop
     */
    abstract fun hide(container: ViewGroup)

    /**
     * add the layout of [LoadingType] to the container
     */
    abstract fun add(container: ViewGroup)

    companion object {
        // One tag shared by every BlockingDialog, so at most one loading dialog is tracked per
        // fragment manager, whatever its text.
        private const val TAG_LOADING_DIALOG_FRAGMENT_COMPAT = "LoadingDialogFragmentCompat"
    }
}
