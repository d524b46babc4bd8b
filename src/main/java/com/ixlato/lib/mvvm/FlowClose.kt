/*
 * Flow that closes a screen; defaults: ok result, null finish flag, no keyed data.
 */
package com.ixlato.lib.mvvm

import android.os.Parcelable

abstract class FlowClose: Mvvm.Flow {
    open fun isOk(): Boolean = true
    open fun finishActivity(): Boolean? = null
    open fun getDataKey(): String? = null
    open fun getData(): Parcelable? = null
}
