/*
 * Drives a login screen by turning user actions into State values pushed through one
 * PublishSubject, which the view observes through bindState. Username and password, passcode and
 * fingerprint logins each check their input, emit Loading(true), run a repository Single on the
 * subscribeOn scheduler and handle its LoginResult on observeOn. Each attempt ends in a success
 * state or an optional LoginError, followed by Loading(false). A remember-me flag and the username
 * captured at login decide what is written to EpicLoginStorage after success. Each subscription
 * joins a lazily created CompositeDisposable that onCleared disposes.
 */
package com.ixlato.lib.milton.setu.authentication.login

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModel

import com.ixlato.lib.milton.setu.authentication.EpicLoginIntentProvider
import com.ixlato.lib.milton.setu.authentication.EpicLoginRepository
import com.ixlato.lib.milton.setu.authentication.EpicLoginRepository.LoginResult
import com.ixlato.lib.milton.setu.authentication.R

import epic.mychart.android.library.api.authentication.WPAPIAuthentication

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

/**
 * The listener is passed to every repository login call, and its context supplies the generic
 * failure message when a login Single errors.
 */
class EpicLoginViewModel(
        private val intentProvider: EpicLoginIntentProvider,
        private val repository: EpicLoginRepository,
        private val loginStorage: EpicLoginStorage,
        private val subscribeOn: Scheduler,
        private val observeOn: Scheduler = AndroidSchedulers.mainThread(),
        private val listener: WPAPIAuthentication.IWPOnLoginListener
) : ViewModel() {

    /**
     * One-shot events (launch intents, errors, login successes) and rendering data share a single
     * stream, so the observer has to handle every subtype.
     */
    sealed class State {
        data class MaxAttemptsPasswordReset(val intent: Intent) : State()
        data class LaunchEpicActivity(val intent: Intent) : State()

        data class Loading(val show: Boolean) : State()
        data class ScreenState(
                val showPasscodeButton: Boolean,
                val showFingerprintButton: Boolean,
                val isRememberMeChecked: Boolean,
                val savedUsername: String
        ) : State()

        /**
         * failureState holds the success state of the attempted method, so a failed passcode login
         * carries LoggedInByPasscode and the observer can tell which path failed.
         */
        data class LoginError(val message: String, val failureState: State) : State()

        object LoggedInByUsername : State()
        object LoggedInByPasscode : State()
        object LoggedInByFingerprint : State()

        object DisplayUsernameNotValidError : State()
        object DisplayPasswordNotValidError : State()
        object DisplayPasscodeNotValidError : State()
    }

    companion object {
        const val TAG = "EpicLoginViewModel"

        const val REQUEST_CODE = 8136
        /**
         * Only the fingerprint login uses this code; it works out to 8136 - 3747 = 4389, so it
         * differs from the code used by the password and passcode logins.
         */
        const val REQUEST_CODE_FINGERPRINT = REQUEST_CODE - 3747
    }

    /**
     * A PublishSubject replays nothing, so a view that subscribes after getScreenState or a login
     * callback has fired never receives that state.
     */
    private val stateSubject = PublishSubject.create<State>()

    /**
     * Set only when a password login passes validation; onLoggedIn reads it to decide what to
     * save.
     */
    private var currentUsername = ""
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Null means the user never toggled; onLoggedIn and getScreenState each treat null differently
     * from false.
     */
    private var isRememberMeChecked: Boolean? = null

    init {
        Timber.tag(TAG).d("init")
    }

    fun bindState(): Observable<State> = stateSubject

    fun onRememberUsernameToggled(isChecked: Boolean) {
        isRememberMeChecked = isChecked
    }

    fun onLoginWithUsernameAndPassword(username: String, password: String) {
        // isBlank treats whitespace-only input as empty, so "  " is rejected; the username is
        // checked first, so when both fields are blank only the username error is emitted.
        val isUserValid = !username.isBlank()
        val isPasswordValid = !password.isBlank()

        when {
            !isUserValid -> stateSubject.onNext(State.DisplayUsernameNotValidError)
            !isPasswordValid -> stateSubject.onNext(State.DisplayPasswordNotValidError)
            else -> {
                stateSubject.onNext(State.Loading(show = true))
                // Stored before the request so that onLoggedIn saves the name that was actually
                // used; the password is not kept.
                currentUsername = username

                val disposable = repository.loginWithPassword(username, password, REQUEST_CODE, listener)
                        .subscribeIoObserveMain()
                        .subscribe(
                                { handleLoginResult(it, State.LoggedInByUsername) },
                                {
                                    handleUnexpectedLoginError(listener.context,
                                            throwable = it,
                                            logMessage = "Error logging in via username and password",
                                            loginMethod = State.LoggedInByUsername)
                                }
                        )
                // Kept so onCleared can stop the login if the ViewModel goes away mid-request.
                addToDisposables(disposable)
            }
        }
    }

    /**
     * Takes no input, so unlike the other logins there is no validation step before Loading(true).
     */
    fun onLoginWithFingerprint() {
        stateSubject.onNext(State.Loading(show = true))

        val disposable = repository.loginWithFingerprint(REQUEST_CODE_FINGERPRINT, listener)
                .subscribeIoObserveMain()
                .subscribe(
                        { handleLoginResult(it, State.LoggedInByFingerprint) },
                        {
                            handleUnexpectedLoginError(listener.context,
                                    throwable = it,
                                    logMessage = "Error logging in via fingerprint",
                                    loginMethod = State.LoggedInByFingerprint)
                        }
                )
        addToDisposables(disposable)
    }

    fun onLoginWithPasscode(passcode: String) {
        val isPasscodeValid = !passcode.isBlank()

        when {
            !isPasscodeValid -> stateSubject.onNext(State.DisplayPasscodeNotValidError)
            else -> {
                stateSubject.onNext(State.Loading(show = true))
                val disposable = repository.loginWithPasscode(passcode, REQUEST_CODE, listener)
                        .subscribeIoObserveMain()
                        .subscribe(
                                { handleLoginResult(loginResult = it, successState = State.LoggedInByPasscode) },
                                {
                                    handleUnexpectedLoginError(listener.context,
                                            throwable = it,
                                            logMessage = "Error logging in via passcode",
                                            loginMethod = State.LoggedInByPasscode)
                                }
                        )
                addToDisposables(disposable)
            }
        }
    }

    // Pre-Login Methods
    fun onForgotPasswordClicked() {
        // These pre-login actions only forward an intent from the provider; they emit no Loading
        // state and start no subscription.
        stateSubject.onNext(State.LaunchEpicActivity(intentProvider.getPreloginRecoverPasswordIntent()))
    }

    fun onForgotUsernameClicked() {
        stateSubject.onNext(State.LaunchEpicActivity(intentProvider.getPreloginRecoverUsernameIntent()))
    }

    fun onSignUpClicked() {
        stateSubject.onNext(State.LaunchEpicActivity(intentProvider.getPreloginSignUpIntent()))
    }

    fun onMaxAttemptsResetPasswordClicked() {
        // Emits LaunchEpicActivity, not MaxAttemptsPasswordReset, which is sent only from
        // handleLoginResult.
        stateSubject.onNext(State.LaunchEpicActivity(intentProvider.getPreloginMaxAttemptsPasswordResetIntent()))
    }

    /* * * * * * * * * * * * * * * * * *
     * Private Methods
     * * * * * * * * * * * * * * * * * */
    private fun handleUnexpectedLoginError(context: Context, throwable: Throwable, logMessage: String, loginMethod: State) {
        Timber.e(throwable, logMessage)

        // If the resource string is empty, no LoginError is sent and the view receives only
        // Loading(false).
        context.getString(R.string.auth_setu_login_failure_message).takeIf { it.isNotEmpty() }?.let {
            stateSubject.onNext(State.LoginError(it, failureState = loginMethod))
        }
        stateSubject.onNext(State.Loading(show = false))
    }

    private fun handleLoginResult(loginResult: LoginResult, successState: State) {
        Timber.tag(TAG).d("Login Result: $loginResult")

        when (loginResult) {
            is LoginResult.Success -> onLoggedIn(successState)
            is LoginResult.SecondaryLoginError -> {
                // Starts a fresh ScreenState query so the passcode and fingerprint buttons reflect
                // current availability, then reports the error.
                getScreenState()
                onLoginError(loginResult, successState)
            }
            is LoginResult.MaxAttemptsExceeded -> {
                // Order for this case is LoginError (if there is a message), Loading(false), then
                // MaxAttemptsPasswordReset only when the result carries an intent.
                onLoginError(loginResult, successState)
                loginResult.intent?.let {
                    stateSubject.onNext(
                            State.MaxAttemptsPasswordReset(intent = it)
                    )
                }
            }
            is LoginResult.UserCanceledError -> onLoginError(loginResult, successState)
            is LoginResult.GeneralError -> onLoginError(loginResult, successState)
        }
    }

    private fun onLoggedIn(successState: State) {
        when (successState) {
            is State.LoggedInByUsername -> {
                // Only an explicit true saves the username; a null flag (never toggled) clears the
                // stored name just like false.
                if (isRememberMeChecked == true) {
                    Timber.tag(TAG).d("Updating saved username")
                    loginStorage.username = currentUsername
                } else {
                    Timber.tag(TAG).d("Clearing saved username")
                    loginStorage.username = ""
                }
            }
            is State.LoggedInByFingerprint,
            is State.LoggedInByPasscode -> {
                // Here only an explicit false clears the stored name; null or true leaves it as it
                // was, because these logins carry no username.
                if (isRememberMeChecked == false) {
                    Timber.tag(TAG).d("Clearing saved username")
                    loginStorage.username = ""
                } else {
                    Timber.d("Not updating the saved username")
                }
            }
            else -> {
                // Only the three LoggedIn objects are accepted as success states.
                throw IllegalArgumentException("Error state: $successState is not a Success Login State...")
            }
        }

        Timber.tag(TAG).d("Logged in")
        // The success state is emitted before Loading(false), so the view learns of the login
        // before the spinner is hidden.
        stateSubject.onNext(successState)
        stateSubject.onNext(State.Loading(show = false))
    }

    private fun onLoginError(loginResult: LoginResult, loginMethod: State) {
        // A null or empty message skips LoginError, leaving only Loading(false).
        loginResult.message?.takeIf { it.isNotEmpty() }?.let {
            stateSubject.onNext(State.LoginError(it, failureState = loginMethod))
        }
        stateSubject.onNext(State.Loading(show = false))
    }

    fun getScreenState() {
        // zip emits once, after both availability checks have succeeded, and the saved username is
        // read inside the combiner on the subscribeOn thread.
        val disposable = Single.zip(
                repository.isLoginByFingerprintEnabled(),
                repository.isLoginPasscodeEnabled(),
                BiFunction<Boolean, Boolean, State.ScreenState> { isFingerprintEnabled, isPasscodeEnabled ->
                    val username = loginStorage.username
                    State.ScreenState(
                            showPasscodeButton = isPasscodeEnabled,
                            showFingerprintButton = isFingerprintEnabled,
                            isRememberMeChecked = isRememberMeChecked ?: username.isNotEmpty(),
                            savedUsername = username
                    )
                }
        ).onErrorReturn {
            // onErrorReturn turns any failure of either check into this default state, with both
            // buttons hidden and no saved username.
            Timber.tag(TAG).e(it, "Error getting screen state, setting defaults")
            State.ScreenState(
                    showPasscodeButton = false,
                    showFingerprintButton = false,
                    isRememberMeChecked = false,
                    savedUsername = ""
            )
        }
                .subscribeIoObserveMain()
                .subscribe(
                        {
                            stateSubject.onNext(it)
                        },
                        {
                            Timber.tag(TAG).e(it, "Error should never happen")
                        }
                )
        addToDisposables(disposable)
    }

    private fun addToDisposables(disposable: Disposable) {
        // Creates a new composite when none exists or when onCleared has already disposed it, so
        // later subscriptions are still tracked.
        if (compositeDisposable == null || compositeDisposable?.isDisposed == true) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        Timber.tag(TAG).d("onCleared")
        // Disposing cancels any in-flight login or screen-state query, so no callback pushes a
        // state after the ViewModel is cleared.
        if (compositeDisposable?.isDisposed == false) {
            compositeDisposable?.dispose()
        }
        compositeDisposable = null
    }

    private fun <T> Single<T>.subscribeIoObserveMain(): Single<T> {
        // Work runs on the injected subscribeOn scheduler and results arrive on observeOn, which
        // defaults to the Android main thread, so stateSubject emits from that thread.
        return this.subscribeOn(subscribeOn).observeOn(observeOn)
    }
}
