/*
 * Holds deep-link fields as strings; each defaults to empty, so callers may set any subset.
 */
package com.ixlato.lib.milton.setu.deeplink

data class BridgeDeepLink(
    val url: String = "",
    val feature: String = "",
    val wprId: String = "",
    val orgId: String = "",
    val mId: String = "",
    val csn: String = "",
    val dat: String = "",
    val orderId: String = ""
)
