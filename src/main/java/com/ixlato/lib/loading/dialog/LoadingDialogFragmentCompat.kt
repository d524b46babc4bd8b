/*
 * Shows a loading dialog whose message comes from either a literal string or a string resource.
 * The two factory methods store the message and a cancelable flag in the fragment arguments, and
 * onCreateDialog reads them back when the dialog is built. If both a string and a resource id are
 * present, the string wins.
 */
package com.ixlato.lib.loading.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixlato.lib.loading.R

class LoadingDialogFragmentCompat : DialogFragment() {

    companion object {

        const val TAG = "LoadingDialogFragmentCompat"

        private const val EXTRA_MESSAGE_RES_ID = "extra_message_res_id"
        private const val EXTRA_MESSAGE = "extra_message"
        private const val EXTRA_IS_CANCELABLE = "extra_is_cancelable"

        @JvmStatic
        @JvmOverloads
        fun newInstance(@StringRes messageResId: Int, isCancelable: Boolean = false): LoadingDialogFragmentCompat {
            // Only the resource id is stored, so onCreateDialog reads the string message as empty
            // and falls through to setText(messageResId).
            return LoadingDialogFragmentCompat().also { dialogFragment ->
                val bundle = Bundle()
                bundle.putInt(EXTRA_MESSAGE_RES_ID, messageResId)
                bundle.putBoolean(EXTRA_IS_CANCELABLE, isCancelable)
                dialogFragment.arguments = bundle
            }
        }

        @JvmStatic
        @JvmOverloads
        fun newInstance(message: String, isCancelable: Boolean = false): LoadingDialogFragmentCompat {
            return LoadingDialogFragmentCompat().also { dialogFragment ->
                val bundle = Bundle()
                bundle.putString(EXTRA_MESSAGE, message)
                bundle.putBoolean(EXTRA_IS_CANCELABLE, isCancelable)
                dialogFragment.arguments = bundle
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no arguments at all, every value falls back to its default, so the check below
        // throws.
        val isCancelable = arguments?.getBoolean(EXTRA_IS_CANCELABLE, false) ?: false
        val message = arguments?.getString(EXTRA_MESSAGE) ?: ""
        val messageResId = arguments?.getInt(EXTRA_MESSAGE_RES_ID, 0) ?: 0

        // A resource id of 0 with no string, or an empty string from the second factory, has no
        // text to show and is rejected here.
        if (message.isEmpty() && messageResId == 0) {
            throw IllegalArgumentException("Error to to have a message for the LoadingDialogFragmentCompat")
        }

        // The double-bang throws if the fragment is not attached to an activity when the dialog is
        // created.
        val builder = AlertDialog.Builder(activity!!)
        val view = View.inflate(context, R.layout.dh_loading_view_dialog, null)

        if (message.isNotEmpty()) {
            (view.findViewById<TextView>(R.id.dhLoadingViewDialogTvMessage))!!.text = message
        } else {
            view.findViewById<TextView>(R.id.dhLoadingViewDialogTvMessage)!!.setText(messageResId)
        }

        return builder
                .setView(view)
                .setCancelable(isCancelable)
                .create()
    }
}
