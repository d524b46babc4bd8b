package com.ixlato.lib.component.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Returns a formatted address based on the information given.
 * Can also pass a single string in the [address1] to return the same string back
 */
data class DhAddressFormatter(
        private val name: String? = null,
        private val address1: String? = null,
        private val address2: String? = null,
        private val address3: String? = null,
        private val city: String? = null,
        private val state: String? = null,
        private val zip: String? = null,
        private val latitude: Double? = null,
        private val longitude: Double? = null) : Parcelable {

    /**
     * Latitude and longitude must be both set or both null. A lone coordinate throws
     * IllegalArgumentException, and so does one read back from a parcel.
     */
    init {
        if ((latitude != null && longitude == null) || (longitude != null && latitude == null)) {
            throw IllegalArgumentException("Error if you set the latitude or longitude you must set the other value.")
        }
    }

    /**
     * The best formatted address you can get.
     *
     *
     * The address will be formatted from all the fields available. If only a single string is
     * passed in [address1] the same string will be returned
     */
    val formatted: String by lazy(LazyThreadSafetyMode.NONE) {
        // Empty fields are skipped. Name and address lines each take their own line, and the last
        // line is "city, state zip". For example, name "A", address1 "1 Main", city "X", state
        // "CA" and zip "1" give "A\n1 Main\nX, CA 1".
        val builder = StringBuilder()

        if (!DhUtils.isEmpty(name)) {
            builder.append(name)
            builder.append("\n")
        }

        if (!DhUtils.isEmpty(address1)) {
            builder.append(address1)
            builder.append("\n")
        }

        if (!DhUtils.isEmpty(address2)) {
            builder.append(address2)
            builder.append("\n")
        }

        if (!DhUtils.isEmpty(address3)) {
            builder.append(address3)
            builder.append("\n")
        }

        if (!DhUtils.isEmpty(city)) {
            builder.append(city)
            builder.append(", ")
        }

        if (!DhUtils.isEmpty(state)) {
            builder.append(state)
            builder.append(" ")
        }

        if (!DhUtils.isEmpty(zip)) {
            builder.append(zip)
        }

        // trim drops a trailing newline or separator left by missing later fields, so city "X"
        // alone gives "X" rather than "X, ".
        builder.toString().trim()
    }

    /**
     * The address is formatted the same way as [formatted] but does not return the name
     *
     * @return A [String] that represents the formatted address without a name
     */
    val formattedNoName: String by lazy(LazyThreadSafetyMode.NONE) {
        if (DhUtils.isEmpty(name)) {
            formatted
        } else {
            // The name line is removed by matching its text followed by a newline.
            "$formatted\n".replace("$name\n", "").trim()
        }
    }

    /**
     * Intent that can be used to launch the address in the users map application
     */
    val mapIntent: Intent
        get() {
            // Coordinates are used only when both are set and nonzero, and 0.0 on either falls
            // back to the address text without the name. With coordinates, the full formatted
            // address becomes the label in parentheses, as in "1.5,2.5(...)". The query is
            // URI-encoded after "geo:0,0?q=".
            val address = if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
                "$latitude,$longitude($formatted)"
            } else {
                formattedNoName
            }

            return Intent(Intent.ACTION_VIEW).setData(Uri.parse(MAP_LINK + Uri.encode(address)))
        }

    /**
     * Launches the Users map application at their address
     *
     * @param context The launching context
     * @param rootView The view passed on for reporting an error, if any
     */
    fun launchMap(context: Context, rootView: View? = null) {
        mapIntent.launchActivityOrError(context, rootView)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each coordinate is preceded by a 1 or 0 presence flag, because writeDouble cannot carry
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(address3)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }else{
            parcel.writeInt(0)
        }
        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        }else{
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<DhAddressFormatter> {
        override fun createFromParcel(parcel: Parcel): DhAddressFormatter {
            // Reads must follow the writeToParcel order exactly: seven strings, then a flag and an
            // optional double for each coordinate.
            return DhAddressFormatter(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<DhAddressFormatter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The link that launches the map application
         */
        const val MAP_LINK = "geo:0,0?q="

        @JvmField
        val CREATOR = Creator()
    }
}
