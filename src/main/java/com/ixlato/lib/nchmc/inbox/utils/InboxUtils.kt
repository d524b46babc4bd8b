/*
 * Formats epoch-millisecond times as locale-dependent text, and loads HTML text into a WebView,
 * optionally wrapped in a colored font tag, on a transparent background with software rendering.
 */
package com.ixlato.lib.nchmc.inbox.utils

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import java.text.SimpleDateFormat
import java.util.Locale

object InboxUtils {
    /**
     * A new formatter is built on each call, so calls share no state; for example, 14:05 reads
     * "2:05 PM" in an English locale.
     */
    fun getReadableTimeHour(time: Long): String =
        SimpleDateFormat("h:mm aaa", Locale.getDefault()).format(time)

    fun getReadableDateTimeShort(time: Long): String =
        SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(time)

    fun loadHtmlData(wv: WebView, str: String, color: String?, bold: Boolean) {
        var string = str
        // A null color leaves the text unwrapped, and bold is then ignored.
        if (color != null) {
            string = if (bold) {
                "<font color=\"$color\" style=\"font-weight:bold\">$string</font>"
            } else {
                "<font color=\"$color\">$string</font>"
            }
        }
        wv.loadDataWithBaseURL("", string, "text/html", "utf-8", "")
        wv.setBackgroundColor(Color.TRANSPARENT)
        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }
}
