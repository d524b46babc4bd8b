/*
 * Binds search results to list rows, showing each item's name. A row view is inflated only when
 * the list offers none to reuse. Its ViewHolder, which keeps the name TextView, is stored in the
 * view's tag and read back when the view is recycled, so findViewById runs once per inflated row.
 */
package com.ixlato.lib.nchmc.nutrition.ui.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlato.lib.component.adapter.DhBaseAdapter
import com.ixlato.lib.nchmc.nutrition.R
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem

class NutritionSearchAdapter(context: Context) : DhBaseAdapter<NutritionSearchItem>(context) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = mInflater.inflate(R.layout.nutrition_library_list_item_view, parent, false)
            holder = ViewHolder()
            holder.food = view.findViewById(R.id.nutritionLibraryListItemViewTvName)

            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }

        val item = getItem(position)

        holder.food?.text = item.name

        return view
    }

    private inner class ViewHolder {
        internal var food: TextView? = null
    }
}
