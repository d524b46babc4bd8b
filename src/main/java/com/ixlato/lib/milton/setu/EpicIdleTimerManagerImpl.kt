/*
 * Implements EpicIdleTimerManager by passing each call straight to the matching static
 * WPAPIIdleTimer method.
 */
package com.ixlato.lib.milton.setu

import epic.mychart.android.library.api.timer.WPAPIIdleTimer

class EpicIdleTimerManagerImpl : EpicIdleTimerManager {
    override fun startTimer() {
        WPAPIIdleTimer.startTimer()
    }

    override fun resetTimer() {
        WPAPIIdleTimer.resetTimer()
    }

    override fun stopTimer() {
        WPAPIIdleTimer.stopTimer()
    }
}
