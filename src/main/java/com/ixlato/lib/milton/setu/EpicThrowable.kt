/*
 * Wraps a possibly null WPError, and optionally its patient, as a Throwable that Rx streams can
 * emit.
 */
package com.ixlato.lib.milton.setu

import epic.mychart.android.library.api.general.WPError
import epic.mychart.android.library.api.patient.IWPPatient

data class EpicThrowable(
    val error: WPError?,
    val patient: IWPPatient? = null
) : Throwable(){

    /**
     * A null error falls back to GENERIC_FAILURE, so errorType is never null.
     */
    val errorType: WPError.WPErrorType = error?.errorType ?: WPError.WPErrorType.GENERIC_FAILURE

    override val message: String
        get() {
            return error?.message ?: "The WPError is or the WPError.message is null"
        }

    override val cause: Throwable?
        get() {
            return error?.exception ?: Throwable("The WPError returned called")
        }

}
