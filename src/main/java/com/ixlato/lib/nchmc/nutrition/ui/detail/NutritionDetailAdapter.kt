/*
 * Binds a list of NutritionItem values to recycled list rows, styling each row either as a bold,
 * centred header or as a name, amount and units line. getView inflates a row once, caches its
 * three TextViews in a ViewHolder stored on the view's tag, and then restyles the row on every
 * bind. Because rows are reused, setHeaderView and setNormalView each reset every property the
 * other one changes.
 */
package com.ixlato.lib.nchmc.nutrition.ui.detail

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.adapter.DhBaseAdapter
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.nchmc.nutrition.R
import com.ixlato.lib.nchmc.nutrition.api.NutritionItem

class NutritionDetailAdapter(context: Context) : DhBaseAdapter<NutritionItem>(context) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nutrition_detail_list_item_view, parent, false)
            holder = ViewHolder()
            holder.name = convertView!!.findViewById(R.id.nutritionDetailListItemViewTvName)
            holder.amt = convertView.findViewById(R.id.nutritionDetailListItemViewTvAmt)
            holder.units = convertView.findViewById(R.id.nutritionDetailListItemViewTvUnits)
            convertView.tag = holder
        } else {
            // Reused rows already carry their holder, so findViewById runs only when a row is
            // inflated.
            holder = convertView.tag as ViewHolder
        }
        val item = getItem(position) as NutritionItem
        // type -1 marks a header row
        if (item.type == -1) {
            holder.name?.text = item.name
            // Header rows write only the name; amount and units may keep stale text from an
            // earlier bind, but they are hidden.
            setHeaderView(holder, convertView)
        } else {
            holder.name?.text = item.name
            holder.amt?.text = item.amt
            var units = item.units
            // An empty or null amount blanks the units, so a row with units "g" but no amount
            // shows no stray unit.
            if (TextUtils.isEmpty(item.amt)) {
                units = ""
            }
            // The leading space separates the units from the amount; with no amount the view still
            // holds a single space.
            holder.units?.text = " " + units
            setNormalView(holder, convertView)
        }
        return convertView
    }

    private fun setHeaderView(holder: ViewHolder, convertView: View) {
        holder.name?.typeface = Typeface.DEFAULT_BOLD
        val paddingV = mContext.resources.getDimensionPixelOffset(R.dimen.dh_padding_default)
        val paddingH = mContext.resources.getDimensionPixelOffset(R.dimen.dh_padding_default)
        // paddingH is applied as bottom padding, so the top and bottom insets both come from the
        // same dimension.
        convertView.setPadding(0, paddingV, 0, paddingH)
        convertView.setBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.dh_selector_color_pressed
            )
        )
        DhUtils.setViewVisibility(holder.amt, false)
        DhUtils.setViewVisibility(holder.units, false)
        holder.name?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }

    private fun setNormalView(holder: ViewHolder, convertView: View) {
        convertView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white))
        convertView.setPadding(0, 0, 0, 0)
        holder.name?.typeface = Typeface.DEFAULT
        DhUtils.setViewVisibility(holder.amt, true)
        DhUtils.setViewVisibility(holder.units, true)
        holder.name?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    private inner class ViewHolder {
        internal var name: TextView? = null
        internal var amt: TextView? = null
        internal var units: TextView? = null
    }
}
