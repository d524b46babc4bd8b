/*
 * Maps the SDK's login result code onto the app's sealed LoginResult. Failure cases attach the
 * message that getErrorMessage produces with the given context.
 */
package com.ixlato.lib.milton.setu.authentication

import android.annotation.SuppressLint
import android.content.Context

import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import epic.mychart.android.library.api.prelogin.WPAPIPrelogin

@SuppressLint("SwitchIntDef")
fun WPAPIAuthentication.WPLoginResult.toRepoLoginResult(context: Context): EpicLoginRepository.LoginResult {
    return when (this) {
        WPAPIAuthentication.WPLoginResult.SUCCESS -> EpicLoginRepository.LoginResult.Success
        // All four secondary-login failures share one SecondaryLoginError type and differ only in
        // their message.
        WPAPIAuthentication.WPLoginResult.SECONDARY_LOGIN_FINGERPRINT_NOT_AVAILABLE,
        WPAPIAuthentication.WPLoginResult.SECONDARY_LOGIN_PASSCODE_NOT_SET,
        WPAPIAuthentication.WPLoginResult.SECONDARY_LOGIN_INVALID_AUTH_TOKEN,
        WPAPIAuthentication.WPLoginResult.SECONDARY_LOGIN_PASSWORD_CHANGE -> EpicLoginRepository.LoginResult.SecondaryLoginError(this.getErrorMessage(context))
        // Only the resettable case carries a WPAPIPrelogin reset-password intent. When the
        // password cannot be reset, the intent is null.
        WPAPIAuthentication.WPLoginResult.MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD -> EpicLoginRepository.LoginResult.MaxAttemptsExceeded(this.getErrorMessage(context), WPAPIPrelogin.makeResetPasswordOnMaxPasswordAttemptsExceededIntent(context))
        WPAPIAuthentication.WPLoginResult.MAX_ATTEMPTS_EXCEEDED_CANNOT_RESET_PASSWORD -> EpicLoginRepository.LoginResult.MaxAttemptsExceeded(this.getErrorMessage(context), null)
        // Cancellation carries no message. Any result not listed here falls back to GeneralError
        // with its message.
        WPAPIAuthentication.WPLoginResult.USER_CANCELED -> EpicLoginRepository.LoginResult.UserCanceledError
        else -> EpicLoginRepository.LoginResult.GeneralError(
            this.getErrorMessage(context)
        )
    }
}
