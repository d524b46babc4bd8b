package com.ixlato.lib.milton.setu.extensibility

import com.ixlato.lib.milton.setu.EpicThrowable
import epic.mychart.android.library.api.extensibility.WPAPIFDILink
import epic.mychart.android.library.api.general.WPError
import epic.mychart.android.library.api.patient.IWPPatient
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.annotations.CheckReturnValue

object RxEpicExtensibility {
    /**
     * Subscribe to the Epic extensibility framework; [patient] will be used to generate a URL from the specified [fdiID]. The [contextDict]
     * will be used to help generate the relevant URL; see Epic docs on the extensibility API for more details.
     *
     * @param patient The connected user
     * @param fdiID The ID of the FDI resource for which a deep link URL is requested
     * @param contextDict A dict of key/value pairs used to complete the generated deep link
     * @return  a [Single] stream which fires exactly once, either delivering the generated deep link URL or firing an error.
     */
    @CheckReturnValue
    fun getFDILinkUrl(patient: IWPPatient, fdiID: String, contextDict: Map<String, String>): Single<String> =
        Single.create<String> { emitter ->
            WPAPIFDILink.getUrlString(patient, fdiID, contextDict, GetFDILinkEmitter(patient, emitter))
        }

    /**
     * Overload for FDI links that need no context values; it fires exactly once, with the URL or
     * an error, like the other overload.
     */
    @CheckReturnValue
    fun getFDILinkUrl(patient: IWPPatient, fdiID: String): Single<String> =
        Single.create<String> { emitter ->
            WPAPIFDILink.getUrlString(patient, fdiID, GetFDILinkEmitter(patient, emitter))
        }

    /**
     * An implementation of [WPAPIFDILink.IWPOnGetFDILink] which will emit the resulting FDI URL via the supplied [singleEmitter]
     *
     * @property patient The connected [IWPPatient]
     * @property singleEmitter The [SingleEmitter] used to deliver the result of requesting this FDI URL vis [RxEpicExtensibility]
     */
    class GetFDILinkEmitter(private val patient: IWPPatient, private val singleEmitter: SingleEmitter<String>) :
        WPAPIFDILink.IWPOnGetFDILink {

        /**
         * The WPError is wrapped with the patient so subscribers can tell which connected user the
         * failure belongs to; a null error is passed through unchanged.
         */
        override fun onFailed(error: WPError?) = singleEmitter.onError(EpicThrowable(error, patient))

        /**
         * RxJava 2 rejects a null onSuccess value, so a null URL is delivered as "" and
         * subscribers must treat "" as no link.
         */
        override fun onSucceeded(url: String?) = singleEmitter.onSuccess(url ?: "")
    }
}
