package com.ixlato.nationwide.ui.account

/**
 * Implemented by the hosting activity; controllers cast their activity to it on attach.
 */
interface LoginActionListener {
    /**
     * Called when user logged in successfully.
     */
    fun onUserLoggedIn()

    /**
     * Called when user wants to logout.
     */
    fun onForceUserLogout()
}
