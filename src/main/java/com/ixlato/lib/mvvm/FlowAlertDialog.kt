/*
 * Flow that supplies an AlertDialog builder, built with the given Activity.
 */
package com.ixlato.lib.mvvm

import android.app.Activity

import androidx.appcompat.app.AlertDialog

abstract class FlowAlertDialog: Mvvm.Flow {
    abstract fun getAlertDialog(activity: Activity): AlertDialog.Builder
}
