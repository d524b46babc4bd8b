/*
 * Wraps WPAPIUserManager so callers get the user, a login check and an authentication status typed
 * by the app. Both status methods first call getAuthenticationStatus. If that call throws any
 * Throwable, they log at debug level and fall back to isLoggedIn, which only gives a yes or no
 * answer.
 */
package com.ixlato.lib.milton.setu.user

import epic.mychart.android.library.api.user.IWPUser
import epic.mychart.android.library.api.user.WPAPIUserManager
import timber.log.Timber

object RxEpicUserManager {
    fun getUser(): IWPUser {
        return WPAPIUserManager.getUser()
    }

    /**
     * Returns true only for FULLY_AUTHENTICATED, so LIMITED_AUTHENTICATION counts as logged out
     * unless the fallback path is taken.
     */
    fun isLoggedIn(): Boolean {
        return try {
            WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED
        } catch(t: Throwable) {
            Timber.d(t, "Error accessing WPAPIUserManager.getAuthenticationStatus falling back to  WPAPIUserManager.isLoggedIn")
            WPAPIUserManager.isLoggedIn()
        }
    }

    fun getAuthenticationStatus(): BridgeAuthenticationStatus {
        try {
            // The elvis value is a BridgeAuthenticationStatus, so it matches none of the WPAPI
            // branches below and ends up in else.
            val enum = WPAPIUserManager.getAuthenticationStatus() ?: BridgeAuthenticationStatus.NOT_AUTHENTICATED
            // A null status is treated as NOT_AUTHENTICATED
            return when (enum){
                WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED -> BridgeAuthenticationStatus.FULLY_AUTHENTICATED
                WPAPIUserManager.AuthenticationStatus.LIMITED_AUTHENTICATION -> BridgeAuthenticationStatus.LIMITED_AUTHENTICATION
                WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED -> BridgeAuthenticationStatus.NOT_AUTHENTICATED
                else -> BridgeAuthenticationStatus.NOT_AUTHENTICATED
            }
        } catch(t: Throwable) {
            Timber.d(t, "Error accessing WPAPIUserManager.getAuthenticationStatus falling back to WPAPIUserManager.isLoggedIn and returning FULLY_AUTHENTICATED or NOT_AUTHENTICATED")
            // This path can never report LIMITED_AUTHENTICATION because it only branches on a
            // Boolean.
            return if (WPAPIUserManager.isLoggedIn()) BridgeAuthenticationStatus.FULLY_AUTHENTICATED else BridgeAuthenticationStatus.NOT_AUTHENTICATED
        }
    }
}
