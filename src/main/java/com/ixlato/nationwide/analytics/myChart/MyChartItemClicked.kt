/*
 * Tracker event keyed by a clicked view's resource id, from which the event name is picked.
 */
package com.ixlato.nationwide.analytics.myChart

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.nationwide.R

data class MyChartItemClicked(private val vId: Int): DhTracker.Event() {
    /**
     * Any id other than the six listed throws a RuntimeException here, when the name is read
     * rather than when the event is constructed.
     */
    override fun getDuetName(): String = when (vId) {
            R.id.biometricsButton -> "mychart_login_biometrics_clicked"
            R.id.signInButton -> "mychart_login_sign_in_clicked"
            R.id.passcodeButton -> "mychart_login_passcode_clicked"
            R.id.registerUserLabel -> "mychart_login_register_clicked"
            R.id.forgotPasswordLabel -> "mychart_login_forgot_password_clicked"
            R.id.forgotUsernameLabel -> "mychart_login_forgot_username_clicked"
            else -> throw RuntimeException("Invalid MychartItemClicked Id: $vId.")

        }
}
