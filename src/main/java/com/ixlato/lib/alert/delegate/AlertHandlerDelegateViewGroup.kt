/*
 * Alert delegate following a view's window attach and detach.
 */
package com.ixlato.lib.alert.delegate

import android.view.View

interface AlertHandlerDelegateViewGroup : AlertHandlerDelegate {
    fun onAttachedToWindow(view: View)

    fun onDetachedFromWindow()
}
