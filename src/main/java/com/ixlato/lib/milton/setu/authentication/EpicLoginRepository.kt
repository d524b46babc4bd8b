package com.ixlato.lib.milton.setu.authentication

import android.app.Activity
import android.content.Intent

import androidx.annotation.CheckResult

import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import epic.mychart.android.library.api.authentication.WPAPIAuthentication.IWPOnLoginListener

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Repository for logging into EpicAPI.
 *
 * NOTE:
 * You'll need to implement these methods to store values returned from EpicAPI in Encrypted Shared preferences or your own backend.
 *
 * These methods are used to secure EpicAPI login by storing and retrieving toggle values for Secondary authentication or device security support.
 *
 * isLoginPasscodeEnabled: Returns true if user has enabled passcode authentication
 * isLoginByFingerprintEnabled: Returns true if user has enabled Fingerprint authentication
 *
 * See [epic.mychart.android.library.api.authentication.WPAPIAuthentication.loginWithUserUsernamePassword]
 */
interface EpicLoginRepository {

    /**
     * Returns Single the result of using [WPAPIAuthentication.isSupportedFingerprintLoginDeviceSecurityEnabled].
     *
     * This value should be persisted because once the device security is changed it is removed from Epic's SDK
     * so we can use this for our own logic.
     */
    @CheckResult
    fun isLoginByFingerprintEnabled():  Single<Boolean>


    /**
     * Returns Single the result of using [WPAPIAuthentication.isSupportedSecurePasscodeEnabled].
     *
     *  This value should be persisted since once the passcode is cleared we can use it for our own logic
     */
    @CheckResult
    fun isLoginPasscodeEnabled(): Single<Boolean>

    /**
     * Returns a Single of the result of logging in with user username & password.
     *
     * @see [WPAPIAuthentication.loginWithUserUsernamePassword]
     */
    @CheckResult
    fun loginWithPassword(
        username: String,
        password: String,
        requestCode: Int,
        listener: IWPOnLoginListener
    ): Single<LoginResult>

    /**
     * Returns a Single of the result of logging in with passcode.
     *
     * @see [WPAPIAuthentication.loginWithPasscode]
     */
    @CheckResult
    fun loginWithPasscode(
        passcode: String,
        requestCode: Int,
        listener: IWPOnLoginListener
    ): Single<LoginResult>

    /**
     * Returns a Single of the result of logging in with user Fingerprint.
     *
     * @see [WPAPIAuthentication.loginWithFingerprint]
     */
    @CheckResult
    fun loginWithFingerprint(
        requestCode: Int,
        listener: IWPOnLoginListener
    ): Single<LoginResult>

    /**
     * Returns a Single of the result of logging in with network token.
     *
     * @see [WPAPIAuthentication.loginWithNetworkToken]
     */
    @CheckResult
    fun loginWithToken(
        username: String,
        authToken: String,
        requestCode: Int,
        listener: IWPOnLoginListener
    ): Single<LoginResult>

    /**
     * Returns a Completable indicating if the user logged out succesfully.
     *
     * This is not our App calling logout from EpicAPI, it is the System notifying us that Epic Logout,
     * we can handle log out here as well
     *
     * @see [WPAPIAuthentication.logout]
     */
    fun logout(
        activity: Activity
    ): Completable

    /**
     * Class representing possible results
     */
    sealed class LoginResult private constructor (val message: String?){
        /**
         * Success and UserCanceledError carry a null message. The three error results always carry
         * a non-null one. Because the constructor is private, these nested types are the only
         * subclasses.
         */
        object Success : LoginResult(null)
        /**
         * The text is kept in a private _message so that data-class equality, hashCode and
         * toString cover it. Callers read it through message.
         */
        data class SecondaryLoginError(private val _message: String) : LoginResult(_message)
        /**
         * intent is non-null only when the SDK allows a password reset after too many attempts.
         * When it is null, there is no reset screen to open.
         */
        data class MaxAttemptsExceeded(private val _message: String, val intent: Intent?) : LoginResult(_message)
        /**
         * A cancel has no message and is reported apart from failures, not as a GeneralError.
         */
        object UserCanceledError : LoginResult(null)
        /**
         * Every login result that toRepoLoginResult does not name ends here, with the SDK's error
         * text.
         */
        data class GeneralError(private val _message: String) : LoginResult(_message)
    }
}
