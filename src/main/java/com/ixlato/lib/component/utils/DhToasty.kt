/*
 * Extension functions show a toast from a Context, View, Fragment or Conductor Controller, using
 * either a string resource or literal text. Every non-Context variant finds a Context and forwards
 * to the matching Context overload. That overload uses the application context when useAppContext
 * is set, and otherwise uses the receiver itself.
 */
package com.ixlato.lib.component.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller

fun Context.toasty(@StringRes contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    val contextToUse = if (useAppContext) applicationContext else this
    Toast.makeText(contextToUse, contentResId, time).show()
}

fun Context.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    val contextToUse = if (useAppContext) applicationContext else this
    Toast.makeText(contextToUse, content, time).show()
}

fun View.toasty(@StringRes contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    context.toasty(contentResId, time, useAppContext)
}

fun View.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    context.toasty(content, time, useAppContext)
}

fun Fragment.toasty(@StringRes contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    // requireContext throws when the fragment has no context, so call this only while it is
    // attached.
    requireContext().toasty(contentResId, time, useAppContext)
}

fun Fragment.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    requireContext().toasty(content, time, useAppContext)
}

fun Controller.toasty(@StringRes contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    // When the controller has no activity, the call is skipped and nothing is shown.
    activity?.toasty(contentResId, time, useAppContext)
}

fun Controller.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
    activity?.toasty(content, time, useAppContext)
}
