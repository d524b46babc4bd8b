/*
 * Parcelable launch arguments for DhWebViewController; @Parcelize generates the Parcel code so
 * they fit in a Bundle.
 */
package com.ixlato.lib.webview

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhWebViewParams(
    val url: String,
    val clearSessions: Boolean = false,
    val logoNavOn: Boolean = true,
    val title: String? = null,
    val subTitle: String? = null
) : Parcelable
