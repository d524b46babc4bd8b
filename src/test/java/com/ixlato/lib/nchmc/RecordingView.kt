package com.ixlato.lib.nchmc

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp

/** The Mvp.View part of the test views: keeps the errors shown. */
open class RecordingView : Mvp.View {
    val errors = mutableListOf<String>()
    override fun showLoading(loadingType: LoadingType, show: Boolean) {}
    override fun showProgress(show: Boolean) {}
    override fun displayError(error: String) { errors += error }
    override fun displayAlert(alert: Alert<*>) {}
}
