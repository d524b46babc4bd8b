/*
 * Pairs a display label with a stored answer for selectable options, serialized by Gson and passed
 * between Android components as a Parcelable. The companion helpers convert lists either way by
 * taking the first option whose answer or display matches, keep the raw string when none matches,
 * and return an empty list for a null input.
 */
package com.ixlato.lib.forms.properties

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

data class SelectionValue(
        @Expose @SerializedName("display") val display: String? = null,
        @Expose @SerializedName("answer") val answer: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes display and then answer; createFromParcel reads them back in that same order, so the
     * two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(display)
        writeString(answer)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectionValue> {
            override fun createFromParcel(source: Parcel) = SelectionValue(source.readString(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<SelectionValue>(size)
        }

        @JvmStatic
        fun answersToDisplay(answerItems: List<String?>?, items: List<SelectionValue>?): List<String?> {
            // Example: answers ["b","x"] with the option (Bee, b) give ["Bee","x"]; a null options
            // list keeps every answer as it is.
            return answerItems?.map { itm ->
                items?.find { it.answer == itm }?.display ?: itm
            } ?: emptyList()
        }

        @JvmStatic
        fun displayToAnswer(displayItems: List<String>?, items: List<SelectionValue>?): List<String> {
            return displayItems?.map { itm ->
                items?.find { it.display == itm }?.answer ?: itm
            } ?: emptyList()
        }

        @JvmStatic
        fun answersToSelectionVales(answerItems: List<String?>?, items: List<SelectionValue>?): List<SelectionValue> {
            // An unmatched answer becomes a new value that uses the answer as both display and
            // answer.
            return answerItems?.map { itm ->
                items?.find { it.answer == itm } ?: SelectionValue(itm, itm)
            } ?: emptyList()
        }

        @JvmStatic
        fun displayToSelectionValues(displayItems: List<String?>?, items: List<SelectionValue>?): List<SelectionValue> {
            return displayItems?.map { itm ->
                items?.find { it.display == itm } ?: SelectionValue(itm, itm)
            } ?: emptyList()
        }

        /**
         * A null list gives an empty string; null elements are joined as the text "null".
         */
        @JvmStatic
        fun prettyPrintDisplay(separator: String, displayItems: List<String?>?): String {
            displayItems?.let {
                return it.joinToString(separator)
            }
            return ""
        }
    }
}
