/*
 * Shows a locked entry's answer as plain text; no click listener is set, so the row offers no
 * selection.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.forms.R

class MaterialRecyclerViewHolderLocked(view: View) :
    DhSimpleRecyclerBaseViewHolder<MaterialRecyclerItemLocked>(view) {

    override fun bindItem(item: MaterialRecyclerItemLocked) {
        itemView.findViewById<TextView>(R.id.formMaterialQuestionLockedTv).text = item.answer
    }
}
