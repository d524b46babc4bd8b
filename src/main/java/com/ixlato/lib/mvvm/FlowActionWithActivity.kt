/*
 * Flow whose doAction receives the Activity to act on directly.
 */
package com.ixlato.lib.mvvm

import android.app.Activity

abstract class FlowActionWithActivity: Mvvm.Flow {
    abstract fun doAction(activity: Activity)
}
