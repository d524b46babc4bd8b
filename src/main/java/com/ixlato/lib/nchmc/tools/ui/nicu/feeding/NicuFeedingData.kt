/*
 * Holds one NICU feeding journal record as read by Gson and turns it into text and an icon for
 * display. Every stored field is a raw string, and feedingType decides which of them matter.
 * Bottle and tube records use the amount, unit and milk type, while breast records use the start
 * and end times for each side. The computed properties compare feedingType and feedingSide against
 * the nested constant holders. They work out durations through parseSeconds and round them down to
 * whole minutes.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.feeding

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is optional with a null default, so keys that are absent from the JSON simply stay
 * null. The serialized key names come from the companion constants.
 */
data class NicuFeedingData(
        @SerializedName(AMOUNT)
        @Expose
        val amount: String? = null,
        @SerializedName(AMOUNT_UNIT)
        @Expose
        val amountUnit: String? = null,
        @SerializedName(END_DATE)
        @Expose
        val endDate: String? = null,
        @SerializedName(FEEDING_SIDE)
        @Expose
        val feedingSide: String? = null,
        @SerializedName(FEEDING_TYPE)
        @Expose
        val feedingType: String? = null,
        @SerializedName(LEFT_SIDE_START_DATE)
        @Expose
        val leftSideStartDate: String? = null,
        @SerializedName(LEFT_SIDE_END_DATE)
        @Expose
        val leftSideEndDate: String? = null,
        @SerializedName(RIGHT_SIDE_START_DATE)
        @Expose
        val rightSideStartDate: String? = null,
        @SerializedName(RIGHT_SIDE_END_DATE)
        @Expose
        val rightSideEndDate: String? = null,
        @SerializedName(START_DATE)
        @Expose
        val startDate: String? = null,
        @SerializedName(MILK_TYPE)
        @Expose
        val milkType: String? = null
) {
    interface FeedingType {
        companion object {
            const val BOTTLE = "Bottle"
            const val BREAST = "Breast"
            const val TUBE = "Tube"
        }
    }

    interface FeedingSide {
        companion object {
            const val LEFT = "Left"
            const val RIGHT = "Right"
            const val BOTH = "Both"
        }
    }

    /**
     * Picks the journal icon from the feeding type. A null or unmatched type gives 0 instead of a
     * drawable id.
     */
    val iconResId: Int
        get() = when {
            DhUtils.equals(feedingType, FeedingType.BREAST) -> R.drawable.nch_tools_journal_breastfeeding_h
            DhUtils.equals(feedingType, FeedingType.TUBE) -> R.drawable.nch_tools_journal_feeding_tube_h
            DhUtils.equals(feedingType, FeedingType.BOTTLE) -> R.drawable.nch_tools_journal_bottle_h
            else -> 0
        }

    /**
     * Bottle and tube records join the amount and unit with a space. Breast records show minutes
     * per side, so a left side lasting 150 seconds gives "L: 2 min".
     */
    val displayAmount: String
        get() = when {
            DhUtils.equals(feedingType, FeedingType.BOTTLE) || DhUtils.equals(feedingType, FeedingType.TUBE) -> amount + " " + amountUnit
            DhUtils.equals(feedingType, FeedingType.BREAST) -> when {
                DhUtils.equals(feedingSide, FeedingSide.LEFT) -> "L: %s".format(secToMin(leftTime))
                DhUtils.equals(feedingSide, FeedingSide.RIGHT) -> "R: %s".format(secToMin(rightTime))
                DhUtils.equals(feedingSide, FeedingSide.BOTH) -> "L: %s R: %s".format(secToMin(leftTime), secToMin(rightTime))
                else -> ""
            }
            else -> ""
        }

    /**
     * For Both, the two side durations are added first, so 90 s left plus 45 s right gives 135 s
     * and "2 minutes". An unknown side falls back to 0 and shows "0 minutes".
     */
    val displayType: String
        get() = when {
            DhUtils.equals(feedingType, FeedingType.BOTTLE) || DhUtils.equals(feedingType, FeedingType.TUBE) -> milkType!!
            DhUtils.equals(feedingType, FeedingType.BREAST) -> {
                val duration = when {
                    DhUtils.equals(feedingSide, FeedingSide.LEFT) -> leftTime
                    DhUtils.equals(feedingSide, FeedingSide.RIGHT) -> rightTime
                    DhUtils.equals(feedingSide, FeedingSide.BOTH) -> leftTime + rightTime
                    else -> 0L
                }
                secToMinutes(duration)
            }
            else -> ""
        }

    /**
     * Side duration in seconds, found as end minus start, with both values read through
     * parseSeconds.
     */
    private val leftTime: Long
        get() = ChildJournalEntry.parseSeconds(leftSideEndDate) - ChildJournalEntry.parseSeconds(leftSideStartDate)
    private val rightTime: Long
        get() = ChildJournalEntry.parseSeconds(rightSideEndDate) - ChildJournalEntry.parseSeconds(rightSideStartDate)

    /**
     * Integer division drops leftover seconds. Only 60 to 119 seconds give the singular "1
     * minute".
     */
    private fun secToMinutes(sec: Long): String {
        val min = sec / 60
        return if (min == 1L) min.toString() + " minute" else min.toString() + " minutes"
    }

    /**
     * Short form used by displayAmount, with no singular case, so 59 seconds gives "0 min".
     */
    private fun secToMin(sec: Long): String {
        val min = sec / 60
        return min.toString() + " min"
    }

    /**
     * JSON key names shared by the SerializedName annotations on the fields above.
     */
    companion object {
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
        const val FEEDING_TYPE = "feeding_type"
        const val FEEDING_SIDE = "feeding_side"
        const val AMOUNT = "amount"
        const val AMOUNT_UNIT = "amount_unit"
        const val LEFT_SIDE_START_DATE = "left_side_start_date"
        const val LEFT_SIDE_END_DATE = "left_side_end_date"
        const val RIGHT_SIDE_START_DATE = "right_side_start_date"
        const val RIGHT_SIDE_END_DATE = "right_side_end_date"
        const val MILK_TYPE = "milk_type"
    }


}
