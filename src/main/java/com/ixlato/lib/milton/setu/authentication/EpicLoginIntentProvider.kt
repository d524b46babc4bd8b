/*
 * Supplies pre-login intents for password or username recovery, sign-up, and password reset after
 * too many failed attempts.
 */
package com.ixlato.lib.milton.setu.authentication

import android.content.Intent

interface EpicLoginIntentProvider {
    fun getPreloginRecoverPasswordIntent(): Intent

    fun getPreloginRecoverUsernameIntent(): Intent

    fun getPreloginSignUpIntent(): Intent

    fun getPreloginMaxAttemptsPasswordResetIntent(): Intent
}
