/*
 * Holds one row's two EditTexts and its delete icon, wiring the adapter-supplied watchers and
 * remove listener once in init. setup refills the fields on every bind.
 */
package com.ixlato.lib.push.fcm.ui

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.push.fcm.R

class ViewHolder(
        itemView: View,
        val parameterTw: DhFirebaseTestPushAdapter.ParameterTextWatcher,
        val payloadTw: DhFirebaseTestPushAdapter.PayloadTextWatcher,
        val onItemRemoveListener: DhFirebaseTestPushAdapter.OnItemRemoveListener
) : RecyclerView.ViewHolder(itemView) {

    private val parameterEt = itemView.findViewById<EditText>(R.id.dhFcmPayloadItemViewEtParameter)!!
    private val payloadEt = itemView.findViewById<EditText>(R.id.dhFcmPayloadItemViewEtPayload)!!
    private val deleteRowIv = itemView.findViewById<ImageView>(R.id.dhFcmPayloadItemViewIvDeleteRow)!!

    init {
        // Clear input field focus
        parameterEt.parent.clearChildFocus(payloadEt)
        parameterEt.parent.clearChildFocus(parameterEt)

        parameterEt.addTextChangedListener(parameterTw)
        payloadEt.addTextChangedListener(payloadTw)

        deleteRowIv.setOnClickListener {
            // adapterPosition is read at click time, so the row's current index is removed even
            // after earlier rows were deleted.
            onItemRemoveListener.remove(adapterPosition)
        }
    }

    fun setup(currentPayload: DhFcmPayload, position: Int) {
        // setText("") clears text left over from a recycled row before the numbered hint is shown.
        // For example, position 2 shows Parameter2, and the watcher then stores an empty string
        // back into the row.
        if (TextUtils.isEmpty(currentPayload.parameters)) {
            parameterEt.setText("")
            parameterEt.setHint("Parameter" + position)
        } else {
            parameterEt.setText(currentPayload.parameters)
        }

        if (TextUtils.isEmpty(currentPayload.payload)) {
            payloadEt.setText("")
            payloadEt.setHint("Payload" + position)
        } else {
            payloadEt.setText(currentPayload.payload)
        }
    }
}
