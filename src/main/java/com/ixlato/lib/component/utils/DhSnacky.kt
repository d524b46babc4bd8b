/*
 * Shows a Snackbar from a View, Fragment or Conductor Controller, using either a string resource
 * or literal text, short by default. The Fragment and Controller versions forward to the View
 * ones.
 */
package com.ixlato.lib.component.utils

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.google.android.material.snackbar.Snackbar

fun View.snacky(
    @StringRes contentResId: Int,
    time: Int = Snackbar.LENGTH_SHORT
) = Snackbar.make(
    this,
    contentResId,
    time
)
    .show()

fun View.snacky(
    content: String,
    time: Int = Snackbar.LENGTH_SHORT
) = Snackbar.make(
    this,
    content,
    time
)
    .show()

fun Fragment.snacky(
    @StringRes contentResId: Int,
    time: Int = Snackbar.LENGTH_SHORT
) {
  // While the fragment has no view, nothing is shown.
  view?.snacky(contentResId, time)
}

fun Fragment.snacky(
    content: String,
    time: Int = Snackbar.LENGTH_SHORT
) {
  view?.snacky(content, time)
}

fun Controller.snacky(
    @StringRes contentResId: Int,
    time: Int = Snackbar.LENGTH_SHORT
) {
  // When the controller's view is null, nothing is shown.
  view?.snacky(contentResId, time)
}

fun Controller.snacky(
    content: String,
    time: Int = Snackbar.LENGTH_SHORT
) {
  view?.snacky(content, time)
}
