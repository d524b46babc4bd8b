/*
 * Implements EpicLoginRepository by handing every call to RxEpicAuthentication. Each login method
 * passes the shared login result stream, cut down by toSingleResult, so the returned Single
 * completes with the next LoginResult that stream emits. The stored Context is used only by the
 * fingerprint and passcode enabled checks, while logout uses the Activity the caller passes in.
 */
package com.ixlato.lib.milton.setu.authentication

import android.app.Activity
import android.content.Context
import com.ixlato.lib.milton.setu.authentication.EpicLoginRepository.LoginResult
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class EpicLoginRepositoryImpl(
  private val context: Context,
  private val headlessFragmentResultSubject: Observable<LoginResult>
) : EpicLoginRepository {

  override fun loginWithPassword(
    username: String,
    password: String,
    requestCode: Int,
    listener: WPAPIAuthentication.IWPOnLoginListener
  ): Single<LoginResult> {
    // A new Single is built from the shared stream on every call, so each login waits for its own
    // first result rather than one cached for earlier calls.
    return RxEpicAuthentication.loginWithPassword(username, password, requestCode, listener, headlessFragmentResultSubject.toSingleResult())
  }

  override fun loginWithFingerprint(
    requestCode: Int,
    listener: WPAPIAuthentication.IWPOnLoginListener
  ): Single<LoginResult> {
    return RxEpicAuthentication.loginWithFingerprint(requestCode, listener, headlessFragmentResultSubject.toSingleResult())
  }

  override fun loginWithPasscode(
    passcode: String,
    requestCode: Int,
    listener: WPAPIAuthentication.IWPOnLoginListener
  ): Single<LoginResult> {
    return RxEpicAuthentication.loginWithPasscode(passcode, requestCode, listener, headlessFragmentResultSubject.toSingleResult())
  }

  override fun loginWithToken(
    username: String,
    authToken: String,
    requestCode: Int,
    listener: WPAPIAuthentication.IWPOnLoginListener
  ): Single<LoginResult> {
    return RxEpicAuthentication.loginWithToken(username, authToken, requestCode, listener, headlessFragmentResultSubject.toSingleResult())
  }

  override fun logout(activity: Activity): Completable {
    return RxEpicAuthentication.logout(activity)
  }

  override fun isLoginByFingerprintEnabled(): Single<Boolean> {
    return RxEpicAuthentication.isFingerprintEnabled(context)
  }

  override fun isLoginPasscodeEnabled(): Single<Boolean> {
    return RxEpicAuthentication.isPasscodeEnabled(context)
  }

  /**
   * take(1) keeps only the first emission and ends the subscription after it; singleOrError then
   * succeeds with that value, or fails with NoSuchElementException if the stream completes without
   * emitting anything.
   */
  private fun Observable<LoginResult>.toSingleResult(): Single<LoginResult> {
    return take(1).singleOrError()
  }
}
