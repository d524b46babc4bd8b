/*
 * Shows recent diabetes nutrition entries in a RecyclerView, with one inflated row per item
 * holding an image and two lines of text. onBindViewHolder takes the item from the base adapter
 * and passes it to ViewHolder.setup. setup copies the image path, the meal icon and both texts
 * into views that were looked up when the holder was created.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter
import com.ixlato.lib.imageloader.picasso.loadFileOrFallBack
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract

class DiabetesNutritionJournalAdapter(context: Context) :
        DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(inflater.inflate(
            R.layout.nch_tools_view_diabetes_nutrition_journal_recent_item,
            parent,
            false
        ))
    }

    /**
     * Every item in the list must be DiabetesNutritionJournalViewData; any other IViewModel makes
     * this cast throw at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).setup(getItem(position) as DiabetesNutritionJournalViewData)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are resolved once per holder, so setup can run on every rebind without looking
         * them up again.
         */
        private val ivIcon = itemView.findViewById<ImageView>(R.id.nchToolsDiabetesNutritionJournalRecentItemImageViewHistoryDay)
        private val tvRightTop = itemView.findViewById<TextView>(R.id.nchToolsDiabetesNutritionJournalRecentItemTvHistoryDayMeal)
        private val tvRightBottom = itemView.findViewById<TextView>(R.id.nchToolsDiabetesNutritionJournalRecentItemTvHistoryDayNotes)

        fun setup(model: DiabetesNutritionJournalViewData) {
            ivIcon.loadFileOrFallBack(model.imagePath, model.iconResId)
            tvRightTop.text = model.rightTop
            tvRightBottom.text = model.rightBottom
        }
    }
}
