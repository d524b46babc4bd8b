/*
 * Binds the list of DhFcmPayload rows to editable item views and writes typed text straight back
 * into the row objects, so getItems always reflects the current input. Each view holder receives
 * its own pair of text watchers and a remove listener when it is created. On each bind, the
 * watchers' stored position is updated so that edits land on the row currently shown. Removing a
 * row notifies the removal and a range change, so later rows rebind with their shifted indices.
 */
package com.ixlato.lib.push.fcm.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter
import com.ixlato.lib.push.fcm.R

class DhFirebaseTestPushAdapter(context: Context) : DhBaseRecyclerAdapter<DhFcmPayload, RecyclerView.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.dh_fcm_payload_item_view, parent, false)

        val parameterTw = ParameterTextWatcher()
        val payloadTw = PayloadTextWatcher()
        val onRemoveListener = OnItemRemoveListener()

        return ViewHolder(view, parameterTw, payloadTw, onRemoveListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cast_holder = holder as ViewHolder

        // Watchers live as long as their holder and are reused when it is recycled. The position
        // must be refreshed before setup calls setText, because setText fires afterTextChanged,
        // which would otherwise write into the previously bound row.
        cast_holder.parameterTw.updatePosition(position)
        cast_holder.payloadTw.updatePosition(position)

        cast_holder.setup(getItem(position) as DhFcmPayload, position)
    }

    override fun removeItem(position: Int): Boolean {
        super.removeItem(position)

        //Update each item UI
        notifyItemRemoved(position)
        // Rebinding from position onward keeps the hints and watcher positions in line with the
        // shifted indices. For example, removing row 1 of 3 rebinds the old row 2 as row 1.
        notifyItemRangeChanged(position, itemCount)

        return true
    }

    inner class ParameterTextWatcher : TextWatcher {
        private var position: Int = 0

        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            val result = editable.toString()
            // Each edit replaces the key of the row at the last bound position with the field's
            // whole text.
            val payload: DhFcmPayload = getItem(position) as DhFcmPayload
            payload.parameters = result
        }
    }

    inner class PayloadTextWatcher : TextWatcher {
        private var position: Int = 0

        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            val result = editable.toString()
            val payload: DhFcmPayload = getItem(position) as DhFcmPayload
            payload.payload = result
        }
    }

    inner class OnItemRemoveListener {
        fun remove(position: Int) {
            removeItem(position)
        }
    }
}
