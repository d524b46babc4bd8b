/*
 * A read-only answer row for the recycler, holding one nullable string. Its recycler id maps null
 * to "", so a null answer and an empty answer get the same id. It parcels as a single string,
 * which writeString and readString carry over unchanged, null included.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.forms.R

data class MaterialRecyclerItemLocked(val answer: String?): IDhSimpleRecyclerItem, Parcelable {

	override val viewType: Int get() {
		return R.layout.dh_form_entry_material_recycler_locked_item_view
	}

	override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
		return MaterialRecyclerViewHolderLocked(inflater.inflate(viewType, parent, attachToRoot))
	}

	override val recyclerId: String get() {
		// For example, MaterialRecyclerItemLocked(null) and MaterialRecyclerItemLocked("") both
		// give the id "".
		return answer ?: ""
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(answer)
	}

	class Creator: Parcelable.Creator<MaterialRecyclerItemLocked> {
		override fun createFromParcel(parcel: Parcel): MaterialRecyclerItemLocked {
			// Reads back exactly the one string that writeToParcel wrote.
			return MaterialRecyclerItemLocked(parcel.readString())
		}

		override fun newArray(size: Int): Array<MaterialRecyclerItemLocked?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * The static CREATOR field is needed for Android to rebuild this item from a Parcel.
	 */
	companion object {
		@JvmField
		val CREATOR = Creator()
	}
}
