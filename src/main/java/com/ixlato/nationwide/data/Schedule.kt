/*
 * Holds one day's schedule: its day and date, whether it is closed, and its open and close times.
 * Gson reads it from JSON and Android passes it on as a Parcelable. writeToParcel and the parcel
 * constructor must agree on field order and on how the nullable closed flag is stored as ints.
 */
package com.ixlato.nationwide.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Schedule (
    @SerializedName("day_of_week")
    @Expose
    val dayOfWeek: String? = null,

    @SerializedName("date")
    @Expose
    val date: String? = null,

    @SerializedName("closed")
    @Expose
    val closed: Boolean? = null,

    @SerializedName("open_time")
    @Expose
    val openTime: String? = null,

    @SerializedName("close_time")
    @Expose
    val closeTime: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        // presence flag, then the value when present
        if (source.readInt() != 0) source.readInt() != 0 else null,
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(dayOfWeek)
        writeString(date)
       // If closed is true, 1 then 1 is written; if false, 1 then 0. If null, a single 0 is
       // written, so the reader knows whether a second int follows.
       closed?.let {
           writeInt(1)
           writeInt(if (it) 1 else 0)
       } ?: writeInt(0)

        writeString(openTime)
        writeString(closeTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Schedule> = object : Parcelable.Creator<Schedule> {
            override fun createFromParcel(source: Parcel): Schedule = Schedule(source)
            override fun newArray(size: Int): Array<Schedule?> = arrayOfNulls(size)
        }
    }
}
