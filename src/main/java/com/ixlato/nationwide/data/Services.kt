/*
 * Models one service entry with a name, an optional list of Schedule items and appointment
 * settings. Gson fills it from snake_case JSON keys, and it travels between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must keep the same field order: name,
 * then a presence flag with a count and items for schedule, then a presence flag with a value for
 * byAppointment, then appointmentText. CREATOR sends all unparceling through that constructor.
 */
package com.ixlato.nationwide.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Services(
    @Expose
    @SerializedName("name") val name: String? = null,
    @Expose
    @SerializedName("schedule") val schedule: List<Schedule>? = null,
    @Expose
    @SerializedName("by_appointment") val byAppointment: Boolean? = null,
    @Expose
    @SerializedName("appointment_text") val appointmentText: String? = null
) : Parcelable {

    // Nullable values are prefixed with a 0/1 presence flag
    constructor(input: Parcel) : this(
        input.readString(),
        if (input.readInt() != 0) {
            // The count comes straight after the presence flag, as writeToParcel writes it. Each
            // Schedule then reads its own fields in turn, so every item must read back exactly
            // what it wrote.
            val size = input.readInt()
            ArrayList<Schedule>(size).apply {
                repeat(size) {
                    add(Schedule.CREATOR.createFromParcel(input) as Schedule)
                }
            }
        } else null,
        if (input.readInt() != 0) input.readInt() != 0 else null,
        input.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            if (schedule != null) {
                writeInt(1)
                writeInt(schedule.size)
                for (item in schedule) {
                    // Items go out back to back after the count. An empty list writes 1 and then
                    // 0, and reads back as an empty list rather than null.
                    item.writeToParcel(this, 0)
                }
            } else {
                writeInt(0)
            }
            if (byAppointment != null) {
                writeInt(1)
                // The Boolean becomes two ints: true gives 1, 1; false gives 1, 0; null gives a
                // single 0.
                writeInt(if (byAppointment) 1 else 0)
            } else {
                writeInt(0)
            }
            writeString(appointmentText)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Services> =
            object :
                Parcelable.Creator<Services> {
                override fun createFromParcel(input: Parcel): Services {
                    return Services(
                        input
                    )
                }

                override fun newArray(size: Int): Array<Services?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
