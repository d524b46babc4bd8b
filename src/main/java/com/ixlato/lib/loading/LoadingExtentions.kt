package com.ixlato.lib.loading

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.bluelinelabs.conductor.Controller

/**
 * Shows or Hides the loading of the given type for a given ViewGroup
 */
fun ViewGroup.showLoadingExt(type: LoadingType, show: Boolean) {
    // add runs on every call, including hides, before show or hide.
    type.add(this)
    if (show) {
        type.show(this)
    } else {
        type.hide(this)
    }
}

/**
 * Shows or Hides the loading of the given type for a given ViewGroup,
 * by default the first child of the Activity's content view
 */
fun Activity.showLoadingExt(type: LoadingType, show: Boolean, viewGroup: ViewGroup = (findViewById<ViewGroup>(android.R.id.content))!!.getChildAt(0) as ViewGroup) {
    // The default is the first child of android.R.id.content; the cast throws if that child is
    // absent or not a ViewGroup.
    viewGroup.showLoadingExt(type, show)
}

/**
 * Shows or Hides the loading of the given type in this Fragment's view if it is a FrameLayout,
 * otherwise in its parent, otherwise in the Activity this Fragment is currently a part of
 */
fun Fragment.showLoadingExt(type: LoadingType, show: Boolean) {
    // Order: the view itself if it is a FrameLayout, then its parent ViewGroup, then the
    // Activity's default group. A null view has a null parent and so falls to the Activity.
    view?.parent.let {
        if (view is FrameLayout) {
            (view as FrameLayout).showLoadingExt(type, show)
        } else if (it is ViewGroup) {
            it.showLoadingExt(type, show)
        } else if (activity != null) {
            activity?.showLoadingExt(type, show)
        }
    }
}

/**
 * Shows or Hides the loading of the given type in this Controller's view if it is a FrameLayout,
 * otherwise in its parent, otherwise in the Activity this Controller is currently a part of
 */
@Suppress("unused")
fun Controller.showLoadingExt(type: LoadingType, show: Boolean) {
    // Same order as the Fragment version: own FrameLayout, parent ViewGroup, then Activity.
    view?.parent.let {
        if (view is FrameLayout) {
            (view as FrameLayout).showLoadingExt(type, show)
        } else if (it is ViewGroup) {
            it.showLoadingExt(type, show)
        } else if (activity != null) {
            activity?.showLoadingExt(type, show)
        }
    }
}
