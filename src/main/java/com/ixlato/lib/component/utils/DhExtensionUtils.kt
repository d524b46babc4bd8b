package com.ixlato.lib.component.utils

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.Transformation
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.R
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import timber.log.Timber

/**
 * Extension method to return an [ArrayList] from the [Collection]
 */
fun <E> Collection<E>.toArrayList() = ArrayList(this)

/**
 * Extension method to return a [Bundle] with a list of [Parcelable] objects.
 * See [Bundle.getParcelableArrayList]
 */
fun <E : Parcelable> Bundle.putParcelableList(key: String, items: Collection<E>) {
    // The Bundle API requires an ArrayList, so the collection is copied into one.
    this.putParcelableArrayList(key, items.toArrayList())
}


/**
 * Extension method to expand a [View].
 * This method will maxout at [maxDurationMillis], a caller needs to specify specify the maximum duration in milliseconds it should animate
 * for and an interpolator
 *
 * **Note** : It's responsibility of the caller to ensure that the view is appropriately
 * layout with correct height and width flags e.g. [ViewGroup.LayoutParams.WRAP_CONTENT]

 * @return Duration of the animation
 */
fun View.expand(
    maxDurationMillis: Long,
    interpolator: Interpolator
): Long {
    // Measured at the parent's width with an unbounded height, the size it takes once shown.
    measure(
        View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val targetHeight = measuredHeight

    // The view becomes visible at 1px, not at its full measured height, so the first frame does
    // not flash the expanded view.
    layoutParams.height = 1
    visibility = View.VISIBLE

    val expandingAnimation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The last frame switches to WRAP_CONTENT instead of the fixed pixel height, so the
            // view can still resize when its content changes later.
            layoutParams.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                else (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }
    expandingAnimation.interpolator = interpolator

    // 1dp/ms
    val expandingAnimationDuration = ((targetHeight / context.resources.displayMetrics.density)).toInt().toLong()

    if (expandingAnimationDuration > maxDurationMillis) {
        expandingAnimation.duration = maxDurationMillis
    } else {
        expandingAnimation.duration = expandingAnimationDuration
    }

    startAnimation(expandingAnimation)

    return expandingAnimation.duration
}

fun View.expand(maxDurationMillis: Long) = expand(maxDurationMillis, AccelerateInterpolator())

/**
 * Extension method to collapse a [View]
 *
 * @return Duration of the animation
 */
fun View.collapse(maxDurationMillis: Long, interpolator: Interpolator): Long {
    // Uses the height from the view's last measure, so the view must already have been laid out.
    val initialHeight = measuredHeight

    val collapsingAnimation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                // Once hidden, the original height is restored so a later expand or show starts
                // from the full size rather than 0.
                visibility = View.GONE
                layoutParams.height = initialHeight
            } else {
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }
    collapsingAnimation.interpolator = interpolator

    // 1dp/ms
    val collapseDuration = ((initialHeight / context.resources.displayMetrics.density)).toInt().toLong()

    if (collapseDuration > maxDurationMillis) {
        collapsingAnimation.duration = maxDurationMillis
    } else {
        collapsingAnimation.duration = collapseDuration
    }

    startAnimation(collapsingAnimation)

    return collapsingAnimation.duration
}

fun View.collapse(maxDurationMillis: Long) = collapse(maxDurationMillis, AccelerateInterpolator())

fun View.rotate(
    degreesToRotate: Float,
    rotationLock: Float,
    durationMillis: Long,
    interpolator: Interpolator
) {
    this.animate()
        .setDuration(durationMillis)
        .rotationBy(degreesToRotate)
        .setInterpolator(interpolator)
        .withEndAction(object : Runnable {
            override fun run() {
                // rotationBy is relative to the current angle. Snapping to an absolute angle at
                // the end keeps repeated or interrupted rotations from drifting.
                rotation = rotationLock
            }
        }).start()
}

fun View.rotate(degreesToRotate: Float, rotationLock: Float, durationMillis: Long) {
    this.rotate(degreesToRotate, rotationLock, durationMillis, AccelerateInterpolator())
}

fun Context.getDrawableAttr(@AttrRes drawableAttr: Int): Drawable = DhUtils
    .getDrawableFromAttrs(this, drawableAttr)


/**
 * Add an OnEditorAction listener to this EditText
 * that executes the passed in block when Submit is clicked
 * from inside of this EditText
 */
fun EditText.onSubmit(func: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_ACTION_GO ||
            actionId == EditorInfo.IME_ACTION_SEARCH ||
            actionId == EditorInfo.IME_ACTION_NEXT ||
            actionId == EditorInfo.IME_ACTION_SEND
        ) {
            func()
        }
        // Returning true consumes every editor action, including ones not listed above. The
        // keyboard's default behaviour, such as NEXT moving focus, never runs.
        true
    }
}

/**
 * Add an OnEditorAction listener to this EditText that
 * fires the [Function] when Submit is clicked from inside
 * the EditText and passes the text (trimmed of whitespace)
 * as the parameter of the [Function]
 */
fun EditText.onSubmitReturn(func: (String) -> Unit) {
    onSubmit {
        // This `this` is the EditText, since the onSubmit block has no receiver of its own.
        val text = this.text.toString()
        func(text.trim())
    }
}

fun View?.setViewVisibility(show: Boolean) = DhUtils.setViewVisibility(this, show)

fun TextView.asText() = text.toString().trim()

/**
 * The trimmed length is used, so with trailing whitespace the cursor lands before it.
 */
fun EditText.setSelectionEnd() = setSelection(asText().length)

/**
 * Used to set the text appearance on a TextView, including
 * APIs below M
 */
fun TextView.setTextAppearanceCompat(textAppearanceResId: Int) {
    // The single-argument setTextAppearance needs API 23. Older APIs use the deprecated overload
    // that takes a Context.
    if (DhUtils.isMarshmallowOrGreater()) {
        setTextAppearance(textAppearanceResId)
    } else {
        @Suppress("DEPRECATION")
        setTextAppearance(context, textAppearanceResId)
    }
}

fun DialogFragment.showAllowingStateLoss(fragmentManager: FragmentManager, tag: String) {
    fragmentManager.beginTransaction()
        .add(this, tag)
        .commitAllowingStateLoss()
}

inline fun <reified T> List<T?>.toArray(): Array<T?> {
    // reified T lets arrayOfNulls build an array of the element type rather than Array<Any?>.
    val array = arrayOfNulls<T>(size)
    for (i in 0 until size) {
        array[i] = this[i]
    }
    return array
}


/**
 * Easily add input filters to an [EditText] without the need to set all of the
 * currently used filters
 */
@Suppress("UNCHECKED_CAST")
fun <T> EditText.addInputFilters(vararg newFilters: T)
    where T : InputFilter {
    val currentFilters = filters.toMutableList()
    // Each filter is inserted at index 0, so new filters run before the existing ones and in
    // reverse of the order passed. Adding (a, b) to [x] gives [b, a, x].
    newFilters.forEach { currentFilters.add(0, it) }
    filters = currentFilters.toArray() as Array<out InputFilter?>
}

/**
 * A missing key reads as 0 and so yields the first constant. The -1 written by putEnum for null,
 * or any negative value, yields null. An ordinal past the end of the enum throws.
 */
inline fun <reified T : Enum<T>> Bundle.getEnum(key: String): T? =
    getInt(key).takeIf { it >= 0 }?.let { enumValues<T>()[it] }

fun <T : Enum<T>> Bundle.putEnum(key: String, value: T?) = putInt(key, value?.ordinal ?: -1)

/**
 * Returns the text after the last dot. "clip.mp4" gives "mp4", and a string with no dot is
 * returned whole.
 */
fun String.returnUrlMediaType(): String = this.split(".").last()

/**
 * Launch an [Activity] from [this], but check to ensure that the destination
 * is installed, and show the appropriate toast message if it is not present.
 *
 * @param context the source context.
 * @param view the view used for the activity transition, or null to start
 *        the activity directly.
 *
 * @return true if an activity was successfully launched, false if it was not
 *         and an error Toast was shown.
 */
fun Intent.launchActivityOrError(
    context: Context,
    view: View? = null
): Boolean {
    // Checking first keeps startActivity from throwing ActivityNotFoundException when no app
    // handles the intent.
    return if (DhUtils.isIntentAvailable(context, this)) {
        if (view == null) {
            context.startActivity(this)
        } else {
            ActivityUtils.startActivity(context, view, this)
        }
        true
    } else {
        Toast.makeText(
                context,
                R.string.dh_intent_not_found_error,
                Toast.LENGTH_SHORT
        ).show()
        false
    }
}

/**
 * Sets the padding of a view explicitly. If [startEndPaddingPx] and
 * [topBottomPaddingPx] are not passed, then the view's existing padding is not changed.
 */
fun View.setPaddingExplicitly(
    startEndPaddingPx: Int? = null,
    topBottomPaddingPx: Int? = null
) {
    // The same value is applied to both sides of each pair. Null keeps the current padding.
    setPaddingExplicitly(
        startEndPaddingPx, topBottomPaddingPx,
        startEndPaddingPx, topBottomPaddingPx
    )
}

/**
 * Sets the padding of a view explicitly. If [startPaddingPx], [topPaddingPx],
 * [endPaddingPx], or [bottomPaddingPx] are not passed, then the corresponding padding
 * value of the view will not change.
 */
fun View.setPaddingExplicitly(
    startPaddingPx: Int? = null,
    topPaddingPx: Int? = null,
    endPaddingPx: Int? = null,
    bottomPaddingPx: Int? = null
) {
    setPadding(
        startPaddingPx ?: paddingStart,
        topPaddingPx ?: paddingTop,
        endPaddingPx ?: paddingEnd,
        bottomPaddingPx ?: paddingBottom
    )
}

/**
 * Sets the margins of a view explicitly. If [startEnd] and
 * [topBottom] are not passed, then the view's existing margins are not changed.
 */
fun View.setMarginsExplicitly(
    startEnd: Int? = null,
    topBottom: Int? = null
) {
    setMarginsExplicitly(
        startEnd, topBottom,
        startEnd, topBottom
    )
}

/**
 * Sets the margins of a view explicitly. A LayoutParams of a View may be one of several
 * types, so we have to try to case in order to set the margins as they don't
 * share a common parent, the only common parent being [ViewGroup.LayoutParams].
 * For information on which [LayoutParams] can be set with this function, see:
 * https://developer.android.com/reference/android/view/ViewGroup.LayoutParams
 * If [start], [top], [end], or [bottom] are not passed,
 * then the corresponding margin value of the view will not change.
 */
@SuppressWarnings("LongMethod", "ComplexMethod")
fun View.setMarginsExplicitly(
    start: Int? = null,
    top: Int? = null,
    end: Int? = null,
    bottom: Int? = null
) {
    // A null argument keeps the current margin, or 0 when the params carry no margins.
    val startValue = start ?: (layoutParams as? MarginLayoutParams)?.leftMargin ?: 0
    val endValue = end ?: (layoutParams as? MarginLayoutParams)?.rightMargin ?: 0
    val topValue = top ?: (layoutParams as? MarginLayoutParams)?.topMargin ?: 0
    val bottomValue = bottom ?: (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
    when (val viewLayoutParams = layoutParams) {
        is AppBarLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            // Reassigning layoutParams requests a new layout so the new margins take effect.
            layoutParams = viewLayoutParams
        }
        is ConstraintLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is CollapsingToolbarLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is CoordinatorLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is DrawerLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is FrameLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is GridLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is LinearLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is RadioGroup.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is RecyclerView.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is RelativeLayout.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        is Toolbar.LayoutParams -> {
            viewLayoutParams.setMargins(startValue, topValue, endValue, bottomValue)
            layoutParams = viewLayoutParams
        }
        else -> {
            // Unlisted LayoutParams types leave the margins unchanged and are only logged.
            Timber.d("Unable to programmatically set margins for button with LayoutParams of $viewLayoutParams")
        }
    }
}

/**
 * The HTML is passed base64-encoded, since loadData reads any other data as percent-encoded and
 * a '#' or '%' in the page would cut or garble it.
 */
fun WebView.loadHtml(htmlData: String) =
    loadData(Base64.encodeToString(htmlData.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")

/**
 * Extension method to give any view a shake animation
 */
fun View.shake(delta: Int = context.resources.getDimensionPixelOffset(R.dimen.dh_padding_small)) {
    val translationX = PropertyValuesHolder.ofKeyframe(
            View.TRANSLATION_X,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.10f, -delta.toFloat()),
            Keyframe.ofFloat(.26f, delta.toFloat()),
            Keyframe.ofFloat(.42f, -delta.toFloat()),
            Keyframe.ofFloat(.58f, delta.toFloat()),
            Keyframe.ofFloat(.74f, -delta.toFloat()),
            Keyframe.ofFloat(.90f, delta.toFloat()),
            Keyframe.ofFloat(1f, 0f)
    )
    // The keyframes alternate between -delta and +delta and end at 0, so the view returns to its
    // original position after 500ms.
    ObjectAnimator.ofPropertyValuesHolder(this, translationX).setDuration(500).start()
}

/**
 * Extension method to set the text size from a dimension
 */
fun TextView.setTextSizeFromDimension(@DimenRes resId: Int, unit: Int = TypedValue.COMPLEX_UNIT_PX) {
    // getDimension returns pixels, so the default unit is PX. Any other unit reads that pixel
    // number in the new unit.
    setTextSize(unit, getDimension(resId))
}

/**
 * Extension method used to read a dp dimension resource as whole pixels. The resource already
 * resolves to pixels, so it is only truncated, like [DhUtils.dpToPx].
 */
fun View.dpToPx(@DimenRes resId: Int) = getDimension(resId).toInt()

/**
 * Extension method used to convert a dimension resource into pixels
 */
fun View.getDimension(@DimenRes resId: Int) = context.resources.getDimension(resId)

fun DhBaseController.getCompatColor(@ColorRes colorRes: Int) = ContextCompat.getColor(context, colorRes)
fun Activity.getCompatColor(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)
/**
 * context!! throws if the fragment is not attached.
 */
fun Fragment.getCompatColor(@ColorRes colorRes: Int) = ContextCompat.getColor(context!!, colorRes)

fun DhBaseController.getDrawableCompat(@DrawableRes drawableRes: Int) = ContextCompat.getDrawable(context, drawableRes)
fun Activity.getDrawableCompat(@DrawableRes drawableRes: Int) = ContextCompat.getDrawable(this, drawableRes)
/**
 * context!! throws if the fragment is not attached.
 */
fun Fragment.getDrawableCompat(@DrawableRes drawableRes: Int) = ContextCompat.getDrawable(context!!, drawableRes)
