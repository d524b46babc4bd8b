package com.ixlato.lib.mvvm

import android.content.Context
import android.content.Intent

abstract class FlowActivity: Mvvm.Flow {
    abstract fun getLaunchIntent(context: Context): Intent
    open fun getInAnimation(): Int? = null
    open fun getOutAnimation(): Int? = null
    /**
     * The default 0 equals Activity.RESULT_CANCELED in the Android framework.
     */
    open fun getResultCode(): Int = 0
}
