package com.ixlato.lib.milton.setu.authentication.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixlato.lib.milton.setu.authentication.EpicLoginRepository.LoginResult
import com.ixlato.lib.milton.setu.authentication.toRepoLoginResult
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import epic.mychart.android.library.api.authentication.WPAPIAuthentication.IWPOnLoginListener
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import timber.log.Timber

/**
 * Headless fragment to be attached to an activity to capture result of Epic login attempt.
 * See [getEpicLoginListener]
 */
class EpicLoginHeadlessFragment : Fragment(), WPAPIAuthentication.IWPOnLoginListener {

  override fun onAttach(context: Context) {
    super.onAttach(context)
    Timber.tag(TAG).d("onAttach")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Timber.tag(TAG).d("onCreate")
    // Retaining the instance keeps cancelWaitForOk, cancelOkSubject and any pending wait across
    // configuration changes, so a result that arrives after a rotation reaches the same state.
    setRetainInstance(true)
  }

  override fun onStart() {
    super.onStart()
    Timber.tag(TAG).d("onStart")
  }

  override fun onResume() {
    super.onResume()
    Timber.tag(TAG).d("onResume")
  }

  override fun onStop() {
    super.onStop()
    Timber.tag(TAG).d("onStop")
  }

  override fun onPause() {
    super.onPause()
    Timber.tag(TAG).d("onPause")
  }

  override fun onDestroy() {
    super.onDestroy()
    Timber.tag(TAG).d("onDestroy")

    // Stops a pending 5-second wait so it cannot emit a result or log out after this fragment is
    // destroyed.
    cancelOkResultsDisposable?.dispose()
    cancelOkResultsDisposable = null
  }

  override fun onDetach() {
    super.onDetach()
    Timber.tag(TAG).d("onDetach")
  }



  /**
   * The login library is given the manager that holds this fragment.
   */
  override fun getSupportFragmentManager(): FragmentManager = parentFragmentManager

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    Timber
      .tag(TAG)
      .d("requestCode: $requestCode\nresultCode: $resultCode\nintent: $intent")

    when (requestCode) {
      PROVIDER_REQUEST -> {
        if (resultCode == WPAPIAuthentication.WP_RESULT_CONTINUE_LOGIN) {
          // Do nothing since this is an intermediate step
          Timber
            .tag(TAG)
            .d("Skipping resultCode: $requestCode, this is a intermediate login step")
        } else if (resultCode == Activity.RESULT_CANCELED) {
          // "Canceled" means either a failure or a cancellation
          Timber.tag(TAG).d("Login Failure or Canceled, so Force Logout")
          // The session is cleared before the failure result is emitted.
          WPAPIAuthentication.logout(requireActivity())
          resultSubject.onNext(
            WPAPIAuthentication.getLoginResult(intent).toRepoLoginResult(requireContext())
          )
        } else {
          // Any other result code is treated as a successful login
          Timber.tag(TAG).d("Login Success")
          resultSubject.onNext(LoginResult.Success)
        }
      }
      CALLBACK_EPIC_REQUESTS -> {
        if (resultCode == WPAPIAuthentication.WP_RESULT_CONTINUE_LOGIN) {
          // Do nothing since this is an intermediate step
          Timber
            .tag(TAG)
            .d("Skipping resultCode: $requestCode, this is a intermediate login step")
        } else if (resultCode == Activity.RESULT_CANCELED) {
          // A Canceled result may still be followed by an OK result (e.g. a fingerprint login
          // after the prompt was closed), so wait up to 5 seconds for it. If none arrives, the
          // login is reported as failed and the user is logged out.
          cancelWaitForOk = true
          // A second Canceled result replaces the earlier wait, so only one timer can emit.
          cancelOkResultsDisposable?.dispose()
          cancelOkResultsDisposable =
            cancelOkSubject
              .observeOn(Schedulers.io())
              .subscribeOn(Schedulers.io())
              .timeout(5L, TimeUnit.SECONDS)
              .subscribe(
                {
                  Timber
                    .tag(TAG)
                    .d("Received OK result after User Canceled, fingerprint login successful")
                  resultSubject.onNext(LoginResult.Success)
                  cancelOkResultsDisposable?.dispose()
                },
                { e ->
                  if (e is TimeoutException) {
                    Timber
                      .tag(TAG)
                      .d("Timed out waiting for OK after User Canceled result, logging out user")
                    // Uses the intent from the Canceled result, because no OK result came to
                    // replace it.
                    resultSubject.onNext(
                      WPAPIAuthentication.getLoginResult(intent).toRepoLoginResult(requireContext())
                    )
                  } else {
                    Timber
                      .tag(TAG)
                      .e(
                        e,
                        "Error waiting for login result after User Canceled, logging out user"
                      )
                  }
                  // A logout happens on timeout and on any other error. A result is emitted only
                  // on timeout.
                  cancelWaitForOk = false
                  WPAPIAuthentication.logout(requireActivity())
                  cancelOkResultsDisposable?.dispose()
                }
              )
        } else {
          // cancelWaitForOk is true only between a Canceled result and the next OK. An OK in that
          // window goes to the waiting subscription, which emits Success. The flag is reset so
          // that a later OK counts as a fresh success.
          if (!cancelWaitForOk) {
            Timber.tag(TAG).d("Login Success")
            resultSubject.onNext(LoginResult.Success)
          } else {
            cancelOkSubject.onNext(Unit)
            cancelWaitForOk = false
          }
        }
      }
    }
  }

  companion object {
    private const val TAG = "EpicLoginHeadlessFrag"

    private const val PROVIDER_REQUEST = EpicLoginViewModel.REQUEST_CODE

    private const val CALLBACK_EPIC_REQUESTS = EpicLoginViewModel.REQUEST_CODE_FINGERPRINT

    /**
     * This subject is shared by every instance and outlives them. A PublishSubject delivers only
     * to current subscribers, so a result emitted before anyone subscribes is lost.
     */
    private val resultSubject = PublishSubject.create<LoginResult>()

    /**
     * Return a [Observable] which will emit a single item representing the result of the login
     */
    fun getLoginResultSubject(): Observable<LoginResult> = resultSubject

    /**
     * Retrieves the [IWPOnLoginListener] instance to be used when performing login.
     * Adds a headless fragment with the listener if there isn't one already attached to the given activity.
     */
    fun getEpicLoginListener(activity: Activity): IWPOnLoginListener {
      // Throws ClassCastException unless the activity is an AppCompatActivity.
      val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
      // The tag lookup reuses an attached fragment, so each activity normally has one listener.
      var loginFragment: Fragment? = fragmentManager.findFragmentByTag(TAG)
      if (loginFragment == null) {
        loginFragment = EpicLoginHeadlessFragment()
        fragmentManager
          .beginTransaction()
          .add(loginFragment, TAG)
          .commitAllowingStateLoss()
      }
      return loginFragment as IWPOnLoginListener
    }
  }

  private var cancelOkResultsDisposable: Disposable? = null
  private var cancelWaitForOk = false
  /**
   * One subject per instance, used only to signal an OK result to the pending wait.
   */
  private val cancelOkSubject = PublishSubject.create<Unit>()
}
