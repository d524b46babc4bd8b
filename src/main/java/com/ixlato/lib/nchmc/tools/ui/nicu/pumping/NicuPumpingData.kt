/*
 * Holds one pumping session as optional strings that Gson binds to the keys in the companion
 * constants. It also turns the stored start and end times into a readable duration. displayTime
 * parses both times to seconds through ChildJournalEntry.parseSeconds, subtracts them and reports
 * whole minutes.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.pumping

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * NICU Pumping Data model.
 */
data class NicuPumpingData(
    @Expose
    @SerializedName(AMOUNT)
    val amount: String? = null,
    @Expose
    @SerializedName(AMOUNT_UNIT)
    val amountUnit: String? = null,
    @Expose
    @SerializedName(PUMPED_SIDE)
    val pumpedSide: String? = null,
    @Expose
    @SerializedName(PUMPING_END_TIME)
    val pumpingEndTime: String? = null,
    @Expose
    @SerializedName(PUMPING_START_TIME)
    val pumpingStartTime: String? = null
) {
    companion object {
        const val PUMPED_SIDE = "pumped_side"
        const val AMOUNT = "amount"
        const val AMOUNT_UNIT = "amount_unit"
        const val PUMPING_START_TIME = "pumping_start_time"
        const val PUMPING_END_TIME = "pumping_end_time"
    }

    val displayTime: String
        get() {
            val end = ChildJournalEntry.parseSeconds(pumpingEndTime)
            val start = ChildJournalEntry.parseSeconds(pumpingStartTime)

            // Integer division truncates, so a 150-second gap gives 2 and a 59-second gap gives 0.
            // An end before the start gives a negative count.
            val diff = (end - start) / 60
            // Only exactly 1 takes the singular, so 0 and negative counts read as minutes.
            val min = if (diff == 1L) {
                " minute"
            } else {
                " minutes"
            }

            return "$diff$min"
        }
}
