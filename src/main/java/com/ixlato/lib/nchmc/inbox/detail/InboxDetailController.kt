/*
 * Shows one inbox message. The controller is created with a message id in its arguments and asks
 * the view model to load that message each time its view attaches. It then draws the resulting
 * GetMessage state into the title, date, sender, recipient and a WebView body. The WebView is
 * resumed on attach and paused on detach, and any link tapped inside it is handed to another app.
 */
package com.ixlato.lib.nchmc.inbox.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.di.viewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmDhBaseController
import com.ixlato.lib.nchmc.inbox.R
import com.ixlato.lib.nchmc.inbox.utils.InboxUtils

class InboxDetailController(args: Bundle) : MvvmDhBaseController<InboxDetailViewModel>(args) {

    companion object {
        const val TAG: String = "InboxDetailController"

        /**
         * Bundle key shared by newInstance and the messageId field, so both must use this same
         * key.
         */
        const val EXTRA_INBOX_MESSAGE_ID: String = "dh_extra_inbox_message_id"

        @JvmStatic
        fun newInstance(messageId: String): InboxDetailController {
            val args = Bundle()
            with(args) {
                putString(EXTRA_INBOX_MESSAGE_ID, messageId)
            }
            return InboxDetailController(args)
        }
    }

    /**
     * Falls back to an empty string when the key is absent, and that empty id is still passed to
     * getMessage.
     */
    private val messageId: String = args.getString(EXTRA_INBOX_MESSAGE_ID, "")

    override val viewModel: InboxDetailViewModel by viewModel()

    /**
     * Installs MyWebViewClient once, when the view is inflated, so every link tap goes through it.
     * JavaScript is enabled for the message HTML.
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.inbox_detail_fragment, container, false).apply {
            with(findViewById<WebView>(R.id.inboxDetailWebView)) {
                webViewClient = MyWebViewClient()
                with(settings) {
                    javaScriptEnabled = true
                }
            }
        }

    /**
     * Runs on every attach, so the event is sent and the message is fetched again each time the
     * view comes back.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        DhTrackerSingleton.sendEvent(DhTrackerEventCompat(eventName = "inbox_item_viewed"))

        view.findViewById<WebView>(R.id.inboxDetailWebView).onResume()
        viewModel.getMessage(messageId)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        view.findViewById<WebView>(R.id.inboxDetailWebView).onPause()
    }

    /**
     * Only GetMessage states are drawn, and any other state is ignored.
     */
    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is InboxDetailViewModel.State.GetMessage -> applyGetMessageState(state)
        }
    }

    private fun applyGetMessageState(state: InboxDetailViewModel.State.GetMessage) {
        // Skipped when no view is attached, so a state that arrives after detach changes nothing.
        view?.let {
            // The date line below multiplies sentOn by 1000 before formatting, so 90 seconds
            // becomes 90000 ms.
            it.findViewById<TextView>(R.id.inboxDetailTvMessageTitle).text = state.message.subject

            // sentOn is in seconds
            it.findViewById<TextView>(R.id.inboxDetailTvDate).text =
                getString(
                    R.string.inbox_detail_tv_date,
                    InboxUtils.getReadableDateTimeShort(state.message.sentOn * 1000),
                    InboxUtils.getReadableTimeHour(state.message.sentOn * 1000))

            val fromStr = state.message.from

            // A null or empty sender shows the app name instead.
            it.findViewById<TextView>(R.id.inboxDetailTvFrom).text = if (fromStr.isNullOrEmpty()) getString(R.string.inbox_app_name) else fromStr

            // With no HTML body, the WebView keeps whatever it showed before.
            state.message.message?.let { message ->
                InboxUtils.loadHtmlData(it.findViewById<WebView>(R.id.inboxDetailWebView), message, null, false)
            }

            // The To row is hidden for a null or empty recipient; otherwise it is shown with that
            // text.
            if (state.to.isNullOrEmpty()) {
                it.findViewById<LinearLayout>(R.id.inboxDetailLayoutToSection).visibility = View.GONE
            } else {
                it.findViewById<LinearLayout>(R.id.inboxDetailLayoutToSection).also { layout ->
                    layout.visibility = View.VISIBLE
                    it.findViewById<TextView>(R.id.inboxDetailTvTo).text = state.to
                }
            }

            if (state.message.profileId != null) {
                val child = state.to
            }
        }
    }

    /**
     * Sends every URL the WebView would open to another app as an ACTION_VIEW intent.
     */
    private inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)

            with(this@InboxDetailController) {
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app handles this link; the tap is ignored.
                }
            }
            // Returning true stops the WebView from loading the URL itself, even when no app
            // handled the link.
            return true
        }
    }
}
