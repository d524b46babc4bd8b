/*
 * A question header row for the recycler, holding the question text and an editable flag. The
 * question text is its recycler id. The item parcels as a string followed by an int, and
 * createFromParcel must read them in that same order.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.forms.R

data class MaterialRecyclerItemQuestion(val question: String, val editiable: Boolean): IDhSimpleRecyclerItem, Parcelable {

	override val viewType: Int get() {
		return R.layout.dh_form_entry_material_recycler_question_item_view
	}

	override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
		return MaterialRecyclerViewHolderQuestion(inflater.inflate(viewType, parent, attachToRoot))
	}

	override val recyclerId: String get() {
		// Two rows with identical question text share an id.
		return question
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(question)
		// Parcel has no boolean write here, so the flag is stored as 1 or 0; for example, true
		// writes 1, and readInt() != 0 turns it back into true.
		parcel.writeInt(if (editiable) 1 else 0)
	}

	class Creator : Parcelable.Creator<MaterialRecyclerItemQuestion> {
		override fun createFromParcel(parcel: Parcel): MaterialRecyclerItemQuestion {
			// The !! holds because question is non-null and is always written, so the string read
			// back is never null.
			return MaterialRecyclerItemQuestion(parcel.readString()!!, parcel.readInt() != 0)
		}

		override fun newArray(size: Int): Array<MaterialRecyclerItemQuestion?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR = Creator()
	}

}
