/*
 * Extensions give a Conductor Controller Activity-like access to its context, fragment manager,
 * strings and dimensions, plus a back action. The accessors use !! or a cast, so they throw when
 * the controller has no activity or resources.
 */
package com.ixlato.lib.component.utils

import android.app.Activity
import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.bluelinelabs.conductor.Controller

val Controller.context: Context get() = activity!!

/**
 * Throws ClassCastException if the host activity is not an AppCompatActivity.
 */
val Controller.fragmentManager: FragmentManager get() = (activity as AppCompatActivity).supportFragmentManager

fun Controller.getString(@StringRes stringResId: Int): String = resources!!.getString(stringResId)

fun Controller.getString(@StringRes stringResId: Int, vararg args: Any): String = resources!!.getString(stringResId, *args)

fun Controller.getStringArray(@ArrayRes arrayResId: Int): Array<out String> = resources!!.getStringArray(arrayResId)

fun Controller.getText(@StringRes resId: Int): CharSequence = resources!!.getText(resId)

fun Controller.getDimensionPixelOffset(@DimenRes resId: Int) = resources!!.getDimensionPixelOffset(resId)

fun Controller.popOrFinishActivity(resultCode: Int = Activity.RESULT_OK) {
    // With two or more entries, only this controller is popped; as the sole root it finishes the
    // activity with resultCode, which defaults to RESULT_OK.
    if (router.backstackSize > 1) {
        router.popController(this)
    } else {
        activity?.setResult(resultCode)
        activity?.finish()
    }
}
