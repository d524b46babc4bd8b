package com.ixlato.lib.mvp2

import android.os.Bundle
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType

/**
 * Contracts for the MVP View and Presenter.
 */
interface Mvp {

    /**
     * View
     */
    interface View{
        /**
         * The delegates pass this call to their loading manager.
         */
        fun showLoading(loadingType: LoadingType, show: Boolean)
        fun showProgress(show: Boolean)
        fun displayError(error: String)
        fun displayAlert(alert: Alert<*>)
    }

    /**
     * Presenter
     */
    interface Presenter<V: View> {

        // LifeCycle

        fun attachView(view: V)

        /**
         * The Activity delegate calls this from onDestroy and the Controller delegate from
         * onDetach, so the presenter may be attached again later.
         */
        fun detachView()

        /**
         * fun saveState(outState: Bundle)
         *
         * fun restoreState(savedState: Bundle)
         *
         * Save and restore the presenter's state when the view is recreated, e.g. on a device
         * orientation change.
         */
        fun saveState(outState: Bundle)

        /**
         * The Activity delegate calls this after attachView, and only when a saved Bundle exists.
         */
        fun restoreState(savedState: Bundle)

        // Others

        /**
         * Throws an IllegalStateException when the view has not been attached
         */
        fun getView(): V

        /**
         * Returns null when the View has not been attached instead of throwing an exception
         */
        fun getNullableView(): V?
    }

    /**
     * Disclaimer this interface is NOT used anywhere inside Mvp
     */
    interface ErrorHandler {

        /**
         * Translates an error into a message to display.
         */
        fun onError(e: Throwable): String

    }


}
