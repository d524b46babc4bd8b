/*
 * Sign-in screen that turns taps into calls on a login view model and renders the states that view
 * model streams back. The view model comes from Koin, built with a listener that
 * EpicLoginHeadlessFragment obtains from the host activity. From onStart to onStop the fragment
 * subscribes to the state stream and asks for the screen state. The three logged-in states take
 * one path: it tracks the success, clears the password, starts the springboard if one is available
 * and notifies the host through LoginActionListener.
 */
package com.ixlato.nationwide.ui.home.mychart

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.milton.setu.EpicIntentProvider
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginHeadlessFragment
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginViewModel
import com.ixlato.lib.milton.setu.authentication.login.LoginPasscodeDialog
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.myChart.MyChartItemClicked
import com.ixlato.nationwide.analytics.myChart.MyChartLoginAnalytics
import com.ixlato.nationwide.analytics.myChart.MyChartRememberMeClicked

import io.reactivex.disposables.Disposable

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The portal tab's sign-in page (shown while the portal has no session): user name and password,
 * passcode or fingerprint, and the portal's sign-up / forgotten-details pages. A successful
 * sign-in opens the portal's springboard and tells the host.
 */
class MyChartLoginFragment : Fragment(), View.OnClickListener {

    /**
     * Implemented by the host activity to hear of a completed sign-in; onAttach keeps it only when
     * the context implements it.
     */
    interface LoginActionListener {
        fun onLoggedIntoMyChart()
    }

    /**
     * Created lazily on first access; the parameter lambda calls requireActivity, so that first
     * access must happen while the fragment is attached.
     */
    private val viewModel: EpicLoginViewModel by viewModel {
        parametersOf(EpicLoginHeadlessFragment.getEpicLoginListener(requireActivity()))
    }
    private var listener: LoginActionListener? = null
    /**
     * Held only between onStart and onStop, so states are rendered only while the fragment is
     * started.
     */
    private var stateDisposable: Disposable? = null

    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var cbRememberMe: CheckBox
    private lateinit var btnPasscode: Button
    private lateinit var btnBiometrics: Button
    private lateinit var pbLoading: ProgressBar

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With an as? cast, a host that does not implement the interface leaves the listener null,
        // and onLoggedIn then skips the callback.
        listener = context as? LoginActionListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the fragment keeps no reference to the activity it has left.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mychart_login_fragment, container, false)
        etUsername = view.findViewById(R.id.usernameEditText)
        etPassword = view.findViewById(R.id.passwordEditText)
        cbRememberMe = view.findViewById(R.id.rememberMeCheckBox)
        btnPasscode = view.findViewById(R.id.passcodeButton)
        btnBiometrics = view.findViewById(R.id.biometricsButton)
        pbLoading = view.findViewById(R.id.myChartLoginPbLoading)
        // All six views share this fragment as their click listener and onClick tells them apart
        // by id, so an id added here also needs a branch there.
        for (id in intArrayOf(R.id.signInButton, R.id.passcodeButton, R.id.biometricsButton,
                R.id.registerUserLabel, R.id.forgotPasswordLabel, R.id.forgotUsernameLabel)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        // The listener also fires when onState changes isChecked from a ScreenState, so those
        // changes are tracked and forwarded too.
        cbRememberMe.setOnCheckedChangeListener { _, isChecked ->
            DhTrackerSingleton.sendEvent(MyChartRememberMeClicked(isChecked))
            viewModel.onRememberUsernameToggled(isChecked)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Subscribing before the request means a subscriber is already in place when the
        // ScreenState reply arrives.
        stateDisposable = viewModel.bindState().subscribe { onState(it) }
        viewModel.getScreenState()
    }

    override fun onStop() {
        super.onStop()
        // Disposing here pairs with the subscribe in onStart, so each start holds exactly one
        // subscription.
        stateDisposable?.dispose()
        stateDisposable = null
    }

    /**
     * Every tap is tracked with the view id before it is dispatched.
     */
    override fun onClick(v: View) {
        DhTrackerSingleton.sendEvent(MyChartItemClicked(v.id))
        when (v.id) {
            // Both texts go to the view model as typed, empty or not; invalid-input errors come
            // back later as states.
            R.id.signInButton -> viewModel.onLoginWithUsernameAndPassword(etUsername.text.toString(), etPassword.text.toString())
            // The passcode is gathered in a dialog and reaches the view model only when the dialog
            // reports that it was entered.
            R.id.passcodeButton -> LoginPasscodeDialog(requireContext(), object : LoginPasscodeDialog.Listener {
                override fun onPasscodeEntered(passcode: String) {
                    viewModel.onLoginWithPasscode(passcode)
                }
            }).show()
            R.id.biometricsButton -> viewModel.onLoginWithFingerprint()
            R.id.registerUserLabel -> viewModel.onSignUpClicked()
            R.id.forgotPasswordLabel -> viewModel.onForgotPasswordClicked()
            R.id.forgotUsernameLabel -> viewModel.onForgotUsernameClicked()
        }
    }

    /**
     * Maps one state to the UI: a spinner, button visibility and prefill, started activities, a
     * field error or toast, or the shared logged-in path.
     */
    private fun onState(state: EpicLoginViewModel.State) {
        when (state) {
            is EpicLoginViewModel.State.Loading -> DhUtils.setViewVisibility(pbLoading, state.show)
            is EpicLoginViewModel.State.ScreenState -> {
                // Each optional login button shows only when the state says that way of logging in
                // is offered.
                DhUtils.setViewVisibility(btnPasscode, state.showPasscodeButton)
                DhUtils.setViewVisibility(btnBiometrics, state.showFingerprintButton)
                cbRememberMe.isChecked = state.isRememberMeChecked
                // Only an empty field is prefilled, so a username the user has already typed
                // survives a ScreenState sent again on a later onStart.
                if (etUsername.text.isEmpty()) etUsername.setText(state.savedUsername)
            }
            is EpicLoginViewModel.State.LaunchEpicActivity -> startActivity(state.intent)
            is EpicLoginViewModel.State.MaxAttemptsPasswordReset -> AlertDialog.Builder(requireContext())
                    .setMessage(R.string.mychart_login_max_attempts)
                    .setNegativeButton(R.string.button_cancel, null)
                    .setPositiveButton(R.string.mychart_login_reset_password) { _, _ -> startActivity(state.intent) }
                    .show()
            is EpicLoginViewModel.State.LoginError -> {
                // The failure is tracked with the state's failure details before the message is
                // shown.
                DhTrackerSingleton.sendEvent(MyChartLoginAnalytics(false, state.failureState))
                Toast.makeText(requireContext(), state.message, Toast.LENGTH_LONG).show()
            }
            // Invalid input is shown as the error of the matching field rather than as a toast.
            EpicLoginViewModel.State.DisplayUsernameNotValidError -> etUsername.error = getString(R.string.mychart_login_username_error)
            EpicLoginViewModel.State.DisplayPasswordNotValidError -> etPassword.error = getString(R.string.mychart_login_password_error)
            EpicLoginViewModel.State.DisplayPasscodeNotValidError ->
                Toast.makeText(requireContext(), R.string.mychart_login_passcode_error, Toast.LENGTH_SHORT).show()
            // The three ways of logging in end alike, and the state itself is passed on so the
            // analytics event records which way was used.
            EpicLoginViewModel.State.LoggedInByUsername,
            EpicLoginViewModel.State.LoggedInByPasscode,
            EpicLoginViewModel.State.LoggedInByFingerprint -> onLoggedIn(state)
        }
    }

    private fun onLoggedIn(state: EpicLoginViewModel.State) {
        DhTrackerSingleton.sendEvent(MyChartLoginAnalytics(true, state))
        // The password is cleared so it does not stay in the field after sign-in.
        etPassword.setText("")
        // The provider is looked up in Koin at this point; when the item is null nothing is
        // launched, but the host is still notified.
        val springboard = getKoin().get<EpicIntentProvider>().getSpringboardIntent().item
        springboard?.let { startActivity(it) }
        listener?.onLoggedIntoMyChart()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MyChartLoginFragment = MyChartLoginFragment()
    }
}
