/*
 * Binds a checkbox row to a multi-select listener. The box shows the item's label and is checked
 * when the item's recyclerId is among the selected ids. A tap anywhere on the row flips the box
 * and toggles that adapter position.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.view.View
import android.widget.CheckBox
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerMultiSelectBaseViewHolder
import com.ixlato.lib.forms.R

class MaterialRecyclerViewHolderCheckbox(view: View) :
    DhSimpleRecyclerMultiSelectBaseViewHolder<MaterialRecyclerItemCheckbox>(view),
    View.OnClickListener {


    init {
        itemView.setOnClickListener(this)
    }

    override fun bindItem(item: MaterialRecyclerItemCheckbox) {
        itemView.findViewById<CheckBox>(R.id.formMaterialCheckboxQuestion).text =
            item.display
        itemView.findViewById<CheckBox>(R.id.formMaterialCheckboxQuestion).isChecked =
            multiSelectListener?.getSelectedIds()?.contains(item.recyclerId) == true
    }

    /**
     * The box is flipped here before the listener is told, so it changes even when no listener is
     * attached.
     */
    override fun onClick(v: View) {
        itemView.findViewById<CheckBox>(R.id.formMaterialCheckboxQuestion).isChecked =
            !itemView.findViewById<CheckBox>(R.id.formMaterialCheckboxQuestion).isChecked
        multiSelectListener?.toggleSelection(adapterPosition)
    }
}
