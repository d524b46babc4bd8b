package com.ixlato.lib.milton.setu

/**
 * To avoid having to statically call WPAPIIdleTimer this interface it is exposed.
 */
interface EpicIdleTimerManager {
    /**
     * Start the idle timer
     */
    fun startTimer()

    /**
     * Reset the idle timer
     */
    fun resetTimer()

    /**
     * Stop the idle timer
     */
    fun stopTimer()
}
