/*
 * Binds a radio row to a single-select listener and checks the button only when the listener's
 * selectedId equals the item's recyclerId.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.view.View
import android.widget.RadioButton
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerSingleSelectBaseViewHolder
import com.ixlato.lib.forms.R

class MaterialRecyclerViewHolderRadio(view: View) :
    DhSimpleRecyclerSingleSelectBaseViewHolder<MaterialRecyclerItemRadio>(view),
    View.OnClickListener {


    /**
     * The radio button and the whole row share one handler, so a tap on either flips the button
     * and toggles this position.
     */
    init {
        itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio)
            .setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    override fun bindItem(item: MaterialRecyclerItemRadio) {
        itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio).text =
            item.display
        // With no listener the left side is null, which never equals the non-null recyclerId, so
        // the button stays unchecked.
        itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio).isChecked =
            singleSelectListener?.selectedId == item.recyclerId
    }

    override fun onClick(v: View) {
        itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio).isChecked =
            !itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio).isChecked
        singleSelectListener?.toggleSelection(adapterPosition)
    }
}
