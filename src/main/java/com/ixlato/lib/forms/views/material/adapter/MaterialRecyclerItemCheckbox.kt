/*
 * A checkbox row item that wraps a SelectionValue, with null answer and display mapped to "". The
 * answer is its recycler id, so two values with the same answer share an id. Only the
 * SelectionValue is parceled, and the Creator rebuilds it through SelectionValue.CREATOR, so both
 * sides depend on that class's format.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.SelectionValue

data class MaterialRecyclerItemCheckbox(private val selectionValue: SelectionValue): IDhSimpleRecyclerItem, Parcelable {

	val answer = selectionValue.answer ?: ""
	val display = selectionValue.display ?: ""

	override val viewType: Int get() {
		return R.layout.dh_form_entry_material_recycler_checkbox_item_view
	}

	override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
		return MaterialRecyclerViewHolderCheckbox(inflater.inflate(viewType, parent, attachToRoot))
	}

	/**
	 * An empty answer gives the id "".
	 */
	override val recyclerId: String get() {
		return answer
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The whole state is the wrapped SelectionValue, because answer and display are derived
		// from it.
		selectionValue.writeToParcel(parcel, 0)
	}

	class Creator: Parcelable.Creator<MaterialRecyclerItemCheckbox> {
		override fun createFromParcel(parcel: Parcel): MaterialRecyclerItemCheckbox {
			return MaterialRecyclerItemCheckbox(SelectionValue.CREATOR.createFromParcel(parcel))
		}

		override fun newArray(size: Int): Array<MaterialRecyclerItemCheckbox?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR = Creator()
	}
}
