/*
 * Wraps a SelectionValue as a radio-button row for the simple recycler, takes its id and label
 * from that selection, and inflates its layout into a MaterialRecyclerViewHolderRadio. When
 * parcelled it writes only the wrapped selection and rebuilds itself through
 * SelectionValue.CREATOR, so answer and display are worked out again after a restore.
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

data class MaterialRecyclerItemRadio(
    private val selection: SelectionValue
) : IDhSimpleRecyclerItem, Parcelable {

    /**
     * Uses answer first, then display, then an empty string; for example, answer null and display
     * "Yes" gives "Yes".
     */
    val answer = selection.answer ?: selection.display ?: ""
    val display = selection.display?.let { it } ?: ""

    override val viewType: Int get() {
        return R.layout.dh_form_entry_material_recycler_radio_item_view
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {

        val view =
            inflater.inflate(
                viewType,
                parent,
                attachToRoot
            )
        return MaterialRecyclerViewHolderRadio(view)
    }

    /**
     * Selections that resolve to the same answer get the same id, so the selection state cannot
     * tell them apart.
     */
    override val recyclerId: String get() {
        return answer
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        selection.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<MaterialRecyclerItemRadio> {

        override fun createFromParcel(parcel: Parcel): MaterialRecyclerItemRadio {
            return MaterialRecyclerItemRadio(
                SelectionValue.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<MaterialRecyclerItemRadio?> {
            return arrayOfNulls(size)
        }
    }
}
