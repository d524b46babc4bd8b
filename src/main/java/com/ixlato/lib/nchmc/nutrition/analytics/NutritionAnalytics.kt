/*
 * Defines event name strings for nutrition library item views and share taps.
 */
package com.ixlato.lib.nchmc.nutrition.analytics

object NutritionAnalytics {
    //events
    const val NUTRITION_LIBRARY_ITEM_VIEWED = "nutrition_library_item_viewed"
    const val NUTRITION_LIBRARY_SHARE_CLICKED = "nutrition_library_share_clicked"
}
