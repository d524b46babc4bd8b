/*
 * Alert delegate bound to an activity's start and stop callbacks.
 */
package com.ixlato.lib.alert.delegate

import android.view.View

interface AlertHandlerDelegateActivity : AlertHandlerDelegate {
    fun onStart(viewForError: View)

    fun onStop()
}
