/*
 * App-side copy of the library's three authentication states, which RxEpicUserManager maps into.
 */
package com.ixlato.lib.milton.setu.user

enum class BridgeAuthenticationStatus {
    NOT_AUTHENTICATED,
    LIMITED_AUTHENTICATION,
    FULLY_AUTHENTICATED
}
