/*
 * Describes one day's opening hours as a list row that inflates its own layout and view holder,
 * and as a Parcelable that can be written to and rebuilt from a Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: two strings, a presence int followed by
 * a value int for closed, then two strings. The two getFormatted methods turn whole-hour strings
 * into 12-hour labels for the view holder.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.locations.info.adapter.interfaces.ServicesHeaderItemInterface

data class ServicesDetailItem(val dayOfWeek: String? = null,
                              val date: String? = null,
                              val closed: Boolean? = null,
                              val openTime: String? = null,
                              var closeTime: String? = null) : ServicesHeaderItemInterface, Parcelable {
    /**
     * Returns the same layout id that createViewHolder inflates, so the reported type matches the
     * row that is built.
     */
    override val viewType: Int get() {
        return R.layout.services_detail_recycler_item
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        return ServicesDetailItemViewHolder(inflater.inflate(R.layout.services_detail_recycler_item, parent, attachToRoot))
    }

    /**
     * A null dayOfWeek falls back to an empty string, so all items with no day share one id.
     */
    override val recyclerId: String get() {
        return dayOfWeek ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServicesDetailItem> = object : Parcelable.Creator<ServicesDetailItem> {
            override fun createFromParcel(source: Parcel): ServicesDetailItem {
                // Arguments are read left to right in writeToParcel's order, and for closed the
                // second int is read only when the first is nonzero: 1,0 gives false, 1,1 gives
                // true, and a lone 0 gives null without reading another int.
                return ServicesDetailItem(source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) source.readInt() != 0 else null,
                        source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<ServicesDetailItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(dayOfWeek)
            writeString(date)
            // A presence flag precedes the value so a null "closed" survives the round trip
            if (closed != null) {
                writeInt(1)
                writeInt(if (closed) 1 else 0)
            } else {
                writeInt(0)
            }
            writeString(openTime)
            writeString(closeTime)
        }
    }

    /**
     * A null openTime is formatted as an empty string, which matches no case and comes back
     * unchanged.
     */
    fun getFormattedOpenTime() : String{
        return getFormattedTime(openTime?: "")
    }

    fun getFormattedCloseTime() : String{
        return getFormattedTime(closeTime?: "")
    }

    /**
     * Maps whole-hour strings in 24-hour form to 12-hour labels: "13" gives "1:00pm", "12" gives
     * "12:00pm" and "24" gives "12:00am". Any other text, such as "0" or "9:30", is returned as it
     * is.
     */
    private fun getFormattedTime(time: String) : String{
        when(time){
            "1"-> return "1:00am"
            "2"-> return "2:00am"
            "3"-> return "3:00am"
            "4"-> return "4:00am"
            "5"-> return "5:00am"
            "6"-> return "6:00am"
            "7"-> return "7:00am"
            "8"-> return "8:00am"
            "9"-> return "9:00am"
            "10"-> return "10:00am"
            "11"-> return "11:00am"
            "12"-> return "12:00pm"
            "13"-> return "1:00pm"
            "14"-> return "2:00pm"
            "15"-> return "3:00pm"
            "16"-> return "4:00pm"
            "17"-> return "5:00pm"
            "18"-> return "6:00pm"
            "19"-> return "7:00pm"
            "20"-> return "8:00pm"
            "21"-> return "9:00pm"
            "22"-> return "10:00pm"
            "23"-> return "11:00pm"
            "24"-> return "12:00am"
            else ->  return time
        }
    }
}
