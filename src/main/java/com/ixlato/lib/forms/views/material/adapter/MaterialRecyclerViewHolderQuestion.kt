/*
 * Shows a question's text and enables its TextView from the item's editiable flag, so a question
 * that cannot be edited is drawn disabled; no click handling is set.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.forms.R

class MaterialRecyclerViewHolderQuestion(view: View) :
    DhSimpleRecyclerBaseViewHolder<MaterialRecyclerItemQuestion>(view) {

    override fun bindItem(item: MaterialRecyclerItemQuestion) {
        itemView.findViewById<TextView>(R.id.formMaterialQuestionTv).text = item.question
        itemView.findViewById<TextView>(R.id.formMaterialQuestionTv).isEnabled = item.editiable
    }
}
