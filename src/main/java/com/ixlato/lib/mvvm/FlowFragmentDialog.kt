/*
 * Flow carrying a DialogFragment to show, with an optional tag that defaults to null.
 */
package com.ixlato.lib.mvvm

import androidx.fragment.app.DialogFragment

abstract class FlowFragmentDialog: Mvvm.Flow {
    abstract fun getFragment(): DialogFragment
    open fun getFragmentTag(): String? = null
}
