/*
 * Lets an activity launch be written either from the Intent's side or from the host's side, where
 * the host is an Activity, a Fragment or a Conductor Controller. Each extension only passes its
 * arguments, reordered, to a matching ActivityUtils method, so the launch behaviour itself is
 * defined there. The view is passed along on every path.
 */
package com.ixlato.lib.component.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller

fun Intent.startActivityForResultController(controller: Controller, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultController(controller, view, this, requestCode)
}

fun Intent.startActivityForResultFragment(fragment: Fragment, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultFragment(fragment, view, this, requestCode)
}

fun Intent.startActivityForResultActivity(activity: Activity, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResult(activity, view, this, requestCode)
}

fun Fragment.startActivityForResultIntent(intent: Intent, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultFragment(this, view, intent, requestCode)
}

fun Controller.startActivityForResultIntent(intent: Intent, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultController(this, view, intent, requestCode)
}

fun Activity.startActivityForResultIntent(intent: Intent, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResult(this, view, intent, requestCode)
}

fun Activity.startActivity(intent: Intent, view: View) {
    ActivityUtils.startActivity(this, view, intent)
}

fun Fragment.startActivity(intent: Intent, view: View) {
    ActivityUtils.startActivityFragment(this, view, intent)
}

fun Controller.startActivity(intent: Intent, view: View) {
    // Starts from view.context rather than the controller itself, using the same call as
    // Intent.startActivity below.
    ActivityUtils.startActivity(view.context, view, intent)
}

fun Intent.startActivity(view: View) {
    ActivityUtils.startActivity(view.context, view, this)
}

/**
 * Puts view first in the arguments and goes through Activity.startActivityForResultIntent, so it
 * reaches the same ActivityUtils call as the activity overload above.
 */
fun Intent.startActivityForResultActivity(view: View, activity: Activity, requestCode: Int) {
    activity.startActivityForResultIntent(this, view, requestCode)
}

/**
 * Same as above for a Fragment host, routed through Fragment.startActivityForResultIntent.
 */
fun Intent.startActivityForResultFragment(view: View, fragment: Fragment, requestCode: Int) {
    fragment.startActivityForResultIntent(this, view, requestCode)
}

/**
 * Same as above for a Controller host, routed through Controller.startActivityForResultIntent.
 */
fun Intent.startActivityForResultController(view: View, controller: Controller, requestCode: Int) {
    controller.startActivityForResultIntent(this, view, requestCode)
}
