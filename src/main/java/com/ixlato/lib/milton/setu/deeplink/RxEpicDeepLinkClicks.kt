package com.ixlato.lib.milton.setu.deeplink

import epic.mychart.android.library.api.general.WPAPIDeepLinkManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.annotations.CheckReturnValue

/**
 * An [Observable]-based wrapper on Epic's [WPAPIDeepLinkManager.setDeepLinkActionListener] API
 */
object RxEpicDeepLinkClicks {
    /**
     * Query keys read from the parameter map Epic hands to the listener; a key that is absent
     * becomes "" in the emitted link.
     */
    private const val URL = "url"
    private const val FEATURE = "feature"
    private const val WPR_ID = "wprid"
    private const val ORG_ID = "orgid"
    private const val M_ID = "mid"
    private const val CSN = "csn"
    private const val DAT = "dat"
    private const val ORDER_ID = "orderid"

    /**
     * Subscribe for Epic deep link clicks; the resulting [Observable] will stream [BridgeDeepLink]s carrying the relevant parameters from
     * the click
     */
    @CheckReturnValue
    fun getDeepLinkClick(): Observable<BridgeDeepLink> {
        // Each subscription registers its own listener, and disposing it calls
        // removeDeepLinkActionListener.
        return Observable.create<BridgeDeepLink> { observableEmitter: ObservableEmitter<BridgeDeepLink> ->
            try {
                WPAPIDeepLinkManager.setDeepLinkActionListener(DeepLinkEmitter(observableEmitter))
            } catch (e: Exception) {
                // A registration failure ends the stream with onError rather than throwing out of
                // create.
                observableEmitter.onError(e)
            }
        }.doOnDispose { WPAPIDeepLinkManager.removeDeepLinkActionListener() }
    }

    /**
     * An implementation of [WPAPIDeepLinkManager.IWPDeepLinkActionListener] which emits [BridgeDeepLink]s to the provided
     * [ObservableEmitter], extracting the relevant Epic link parameters from the given parameter [String]s
     *
     * @property observableEmitter the [ObservableEmitter] used to deploy [BridgeDeepLink]s to downstream receivers
     */
    class DeepLinkEmitter(
        private val observableEmitter: ObservableEmitter<BridgeDeepLink>
    ) : WPAPIDeepLinkManager.IWPDeepLinkActionListener {

        /**
         * A null map or a missing key still yields a link, with "" in each affected field.
         */
        override fun onDeepLinkInvoked(params: MutableMap<String, String>?): Boolean {
            val deepLink = BridgeDeepLink(
                url = params?.get(URL) ?: "",
                feature = params?.get(FEATURE) ?: "",
                wprId = params?.get(WPR_ID) ?: "",
                orgId = params?.get(ORG_ID) ?: "",
                mId = params?.get(M_ID) ?: "",
                csn = params?.get(CSN) ?: "",
                dat = params?.get(DAT) ?: "",
                orderId = params?.get(ORDER_ID) ?: ""
            )

            // Emits on whichever thread Epic invokes this callback; nothing here switches threads.
            observableEmitter.onNext(deepLink)

            // Always returns true, whatever the map held.
            return true
        }
    }
}
