/*
 * Implements EpicLoginIntentProvider by delegating each getter to the matching WPAPIPrelogin
 * factory, using the context given at construction.
 */
package com.ixlato.lib.milton.setu.authentication

import android.content.Context
import android.content.Intent

import epic.mychart.android.library.api.prelogin.WPAPIPrelogin

/**
 * Each getter calls its factory again, and nothing is cached here.
 */
class EpicLoginIntentProviderImpl(private val context: Context) : EpicLoginIntentProvider {
    override fun getPreloginRecoverPasswordIntent(): Intent {
        return WPAPIPrelogin.makeRecoverPasswordIntent(context)
    }

    override fun getPreloginRecoverUsernameIntent(): Intent {
        return WPAPIPrelogin.makeRecoverUsernameIntent(context)
    }

    override fun getPreloginSignUpIntent(): Intent {
        return WPAPIPrelogin.makeSignUpIntent(context)
    }

    /**
     * This builds the same reset intent that toRepoLoginResult attaches to MaxAttemptsExceeded
     * when the password can be reset.
     */
    override fun getPreloginMaxAttemptsPasswordResetIntent(): Intent {
        return WPAPIPrelogin.makeResetPasswordOnMaxPasswordAttemptsExceededIntent(context)
    }
}
