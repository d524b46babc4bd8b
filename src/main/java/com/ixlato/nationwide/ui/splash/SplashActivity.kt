/*
 * Shows a portrait splash screen, records analytics for each start, then decides where the user
 * goes. If no GUID is stored, it asks the presenter for an auth token, and routing waits until the
 * presenter calls back through gotToMainActivity or displayError. Otherwise it routes straight
 * away. Every route ends in finishActivity, which opens the terms, home or intro screen and closes
 * the splash.
 */
package com.ixlato.nationwide.ui.splash

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.IntroductionActivity
import com.ixlato.nationwide.ui.TermsActivity
import com.ixlato.nationwide.ui.home.HomeActivity
import com.ixlato.nationwide.utils.PreferenceUtils

class SplashActivity : MvpDhBaseActivity<SplashContract.View, SplashContract.Presenter>(),
    SplashContract.View {

    companion object {
        /**
         * Plain launch intent with no extras; onCreate reads nothing from it.
         */
        fun getLaunchIntent(context: Context) = Intent(context, SplashActivity::class.java)

        private const val EVENT_APP_OPEN = "app_open"
        private const val EVENT_DOWNLOAD = "download"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.splash_activity)
        // Counted here: a start that finishes below (a GUID is kept) never reaches onStart.
        countStart()

        // An empty or null GUID means there is no identifier yet. The token request does not route
        // by itself, so the screen stays up until the presenter calls back.
        if (TextUtils.isEmpty(PreferenceUtils.getGUID(applicationContext))) {
            presenter.getAuthToken()
        } else {
            proceed()
        }
    }

    private fun finishActivity() {
        // Terms are checked first, so home opens only when terms are accepted and the intro has
        // been shown; otherwise the intro opens.
        if (PreferenceUtils.getTermsAccepted(this) == false) {
            startActivity(TermsActivity.getLaunchIntent(this))
        } else if (PreferenceUtils.hasShownIntro(this)) {
            startActivity(HomeActivity.getLaunchIntent(this, false))
        } else {
            startActivity(IntroductionActivity.getLaunchIntent(this))
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    private fun proceed() {
        finishActivity()
    }

    /**
     * Sends app_open on every start and download only on the first start, then bumps the
     * rating-dialog counter.
     */
    private fun countStart() {
        //Handle new open v. Download
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat(EVENT_APP_OPEN, null))
        // Handle App Download.
        val prefs = getSharedPreferences("version_code", Context.MODE_PRIVATE)
        // The download event fires once per install, guarded by a flag in the "version_code"
        // prefs. App open fires on every start.
        if (!prefs.getBoolean("app_has_opened", false)) {
            DhTrackerSingleton.sendEvent(DhTrackerEventCompat(EVENT_DOWNLOAD, null))
            prefs.edit().putBoolean("app_has_opened", true).apply()
        }
        PreferenceUtils.incrementRatingDialogCount(applicationContext)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun createPresenter(): SplashContract.Presenter = SplashPresenter.newInstance(applicationContext)

    /**
     * Left empty, so no progress indicator appears while the token request runs.
     */
    override fun showProgressIndicator(show: Boolean) {}

    override fun gotToMainActivity() {
        proceed()
    }

    override fun displayError(error: String) {
        // The error text passed in is ignored and a fixed resource string is shown. Routing still
        // goes ahead, so a failed token request does not block the user.
        Toast.makeText(applicationContext, R.string.error_auth, Toast.LENGTH_LONG).show()
        proceed()
    }
}
