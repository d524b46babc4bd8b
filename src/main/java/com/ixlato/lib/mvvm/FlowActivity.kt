package com.ixlato.lib.mvvm

import android.content.Context
import android.content.Intent

abstract class FlowActivity: Mvvm.Flow {
    abstract fun getLaunchIntent(context: Context): Intent
    open fun getInAnimation(): Int? = null
    open fun getOutAnimation(): Int? = null
    /**
     * The request code to start the activity with. 0 or less starts the activity without asking for a result.
     */
    open fun getRequestCode(): Int = 0
}
