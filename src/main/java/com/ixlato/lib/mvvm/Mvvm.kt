package com.ixlato.lib.mvvm

import android.os.Parcelable

import com.ixlato.lib.loading.LoadingType

/**
 * Mvvm contains an assortment of tools to be used to standardize the use of the Model View View Model
 * architecture in our applications. It is not required to be used, but it simplifies the process. The assumptions
 * it makes are:
 * An activity or fragment shares a lifecycle with the ViewModel.
 * The activity or fragment has no state or independent logic. It receives state change updates from the viewmodel,
 * displays them, and relays user inputs to the viewmodel.
 * The viewmodel has no inherent ties to the android framework. It could be reused in any framework. This allows it
 * to be tested without using a mock activity.
 */
interface Mvvm {

    /**
     * Data object of states should be stored in. Because they should be immutable, using copy to modify values
     * allows for an accurate representation of state changes. Because they should be parcelable, they can be
     * stored in savedInstanceState in order to live through death/recreation
     */
    interface State: Parcelable

    /**
     * Error handler that should turn exceptions into human readable messages that can be displayed to the
     * user
     */
    interface ErrorHandler {
        /**
         * DhBaseViewModel.displayError sends the returned string to the alert relay, so it must be
         * text a user can read.
         */
        fun onError(e: Throwable): String
    }

    /**
     * Used to describe Loading indicator updates between the ViewModel and the Activity/Fragment
     * @param show If flag is true, loading indicator is shown
     */
    data class Loading(val type: LoadingType, val show: Boolean)

    /**
     * Marker for navigation requests, and each Flow abstract class describes one kind of
     * navigation.
     */
    interface Flow {
        /**
         * A shared singleton that carries no data.
         */
        object None: Flow

    }
}
