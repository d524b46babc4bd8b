package com.ixlato.lib.milton.setu.authentication

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import timber.log.Timber

/**
 * RxJava wrapper on top of the WPAPIAuthentication methods of Epic's MyChart Android library,
 * used by [EpicLoginRepository].
 */
object RxEpicAuthentication {

    private const val TAG = "RxEpicAuthentication"

    /**
     * Wraps the AsyncTask returned by some of the login APIs in a [Single]. The task is polled until it is
     * no longer pending or running; the Single then emits false if the task was canceled, otherwise true.
     */
    private fun toSingle(task: AsyncTask<Any, Any, Any>) : Single<Boolean> {
        return Single.create {
            // The loop busy-waits on the subscribing thread, re-reading the status on every pass.
            // It holds that thread until the task leaves PENDING and RUNNING.
            while (task.status == AsyncTask.Status.RUNNING || task.status == AsyncTask.Status.PENDING) {
                // do nothing and wait for the task to complete
                Timber.tag(TAG).d("AsyncTask is ${task.status}...")
            }
            // A canceled task still emits a value rather than an error, so the zipped login Single
            // does not fail on cancel.
            if (task.isCancelled) {
                Timber.tag(TAG).e("AsyncTask was canceled")
                it.onSuccess(false)
            } else {
                it.onSuccess(true)
            }
        }
    }

    /**
     * Logs into the Epic authentication service with a username and password.
     */
    fun loginWithPassword (username: String,
                           password: String,
                           requestCode: Int,
                           listener: WPAPIAuthentication.IWPOnLoginListener,
                           listenerResult: Single<EpicLoginRepository.LoginResult>
    ) : Single<EpicLoginRepository.LoginResult> {
        // The login starts as soon as this method is called, not when the returned Single is
        // subscribed.
        val task = WPAPIAuthentication.login(listener, username, password, requestCode)
        // This emits only after both the listener result and the task Single emit. The task flag
        // is only logged, and an error from either source fails the whole Single.
        return Single.zip(
            listenerResult,
            toSingle(task),
            { result, task ->
                Timber.tag(TAG).d("loginWithPassword result: $result task: $task")
                result
            }
        )
    }

    /**
     * Logs into the Epic authentication service with fingerprint authentication.
     */
    fun loginWithFingerprint(
        requestCode: Int,
        listener: WPAPIAuthentication.IWPOnLoginListener,
        listenerResult: Single<EpicLoginRepository.LoginResult>
    ) : Single<EpicLoginRepository.LoginResult> {
         val task = Completable.fromCallable {
            // This call runs on subscription, and any task it returns is not awaited.
            WPAPIAuthentication.loginWithFingerprint(listener, requestCode)
        }.toSingleDefault(true)

        return Single.zip(
            listenerResult,
            task,
            { result, task ->
                Timber.tag(TAG).d("loginWithFingerprint result: $result task: $task")
                result
            }
        )
    }

    /**
     * Logs into the Epic authentication service with passcode authentication.
     */
    fun loginWithPasscode(
        passcode: String,
        requestCode: Int,
        listener: WPAPIAuthentication.IWPOnLoginListener,
        listenerResult: Single<EpicLoginRepository.LoginResult>
    ) : Single<EpicLoginRepository.LoginResult> {
        val task = Completable.create {
            val task = WPAPIAuthentication.loginWithPasscode(listener, passcode, requestCode)
            // A null task counts as already done, so the zip then waits only on the listener
            // result.
            if (task != null) {
                while (task.status == AsyncTask.Status.RUNNING || task.status == AsyncTask.Status.PENDING) {
                    // do nothing and wait for the task to complete
                    Timber.tag(TAG).d("AsyncTask is ${task.status}...")
                }
                if (task.isCancelled) {
                    Timber.tag(TAG).e("AsyncTask was canceled")
                    // Unlike toSingle, a canceled passcode task fails the zipped Single instead of
                    // emitting false.
                    it.onError(Throwable("AsyncTask was canceled"))
                } else {
                    it.onComplete()
                }
            } else {
                it.onComplete()
            }
        }.toSingleDefault(true)

        return Single.zip(
            listenerResult,
            task,
            { result, task ->
                Timber.tag(TAG).d("loginWithPasscode result: $result task: $task")
                result
            }
        )
    }

    /**
     * Logs into the Epic authentication service using a username and an authentication token.
     */
    fun loginWithToken(username: String,
                       authToken: String,
                       requestCode: Int,
                       listener: WPAPIAuthentication.IWPOnLoginListener,
                       listenerResult: Single<EpicLoginRepository.LoginResult>
    ) : Single<EpicLoginRepository.LoginResult> {
        // The login starts as soon as this method is called, not when the returned Single is
        // subscribed.
        val task = WPAPIAuthentication.loginWithToken(listener, username, authToken, requestCode)
        return Single.zip(
            listenerResult,
            toSingle(task),
            { result, task ->
                Timber.tag(TAG).d("loginWithToken result: $result task: $task")
                result
            }
        )
    }

    /**
     * Ends the application session that was started with login.
     */
    fun logout(activity: Activity) : Completable {
        // Logout is deferred until the Completable is subscribed.
        return Completable.fromCallable {
            WPAPIAuthentication.logout(activity)
        }
    }

    /**
     * Checks if fingerprint authentication is enabled.
     *
     * @return True if fingerprint authentication is enabled, otherwise false; also false on error.
     */
    fun isFingerprintEnabled(context: Context) : Single<Boolean> {
        return Single.fromCallable {
            WPAPIAuthentication.isFingerprintEnabled(context)
        }.onErrorReturn {
            Timber.tag(TAG).e(it, "Error Calling RxJava Wrapper for WPAPIAuthentication.isFingerprintEnabled")
            false
        }
    }

    /**
     * Checks if passcode authentication is enabled.
     *
     * @return True if passcode authentication is enabled, otherwise false; also false on error.
     */
    fun isPasscodeEnabled(context: Context) : Single<Boolean> {
        return Single.fromCallable {
            WPAPIAuthentication.isPasscodeEnabled(context)
        }.onErrorReturn {
            Timber.tag(TAG).e(it, "Error Calling RxJava Wrapper for WPAPIAuthentication.isPasscodeEnabled")
            false
        }
    }
}
