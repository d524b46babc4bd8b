/*
 * Models one form section that Gson can deserialize and that can be passed between Android
 * components as a Parcelable. The questions are stored in a mutable list that also backs the
 * read-only questions view, so changes made through addQuestion and removeQuestion show up in that
 * view. writeToParcel and CREATOR must use the same field order: title, then three booleans
 * written as ints, then the question count, then each question. createDummySection wraps a copy of
 * the given questions in an untitled section that is expanded.
 */
package com.ixlato.lib.forms

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import timber.log.Timber

data class DhEntryFormFormSection(
    @Expose @SerializedName("title") override val title: String,
    @Expose @SerializedName("expanded") override var expanded: Boolean,
    @Expose @SerializedName("show") override val show: Boolean,
    @Expose @SerializedName("expandable") override val expandable: Boolean,
    @Expose @SerializedName("questions") val questionObjs: MutableList<DhEntryFormQuestion>
) : IEntryFormSection, Parcelable {

    override val questions: List<IEntryFormQuestion>
        get() = questionObjs

    override fun addQuestion(index: Int, questionToAdd: DhEntryFormQuestion) {
        questionObjs.add(index, questionToAdd)
    }

    override fun removeQuestion(index: Int) {
        Timber.d("question size before: ${questionObjs.size}")
        questionObjs.removeAt(index)
        Timber.d("question size after: ${questionObjs.size}")
    }

    /**
     * True when at least one question's properties report visible, so a section with no questions
     * counts as hidden.
     */
    override fun isSectionVisible(): Boolean =
        questionObjs.filter { it.properties.isVisible() }.isNotEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(if (expanded) 1 else 0)
        dest.writeInt(if (show) 1 else 0)
        dest.writeInt(if (expandable) 1 else 0)
        dest.writeInt(questionObjs.size)
        for (obj in questionObjs) {
            obj.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DhEntryFormFormSection> {
            // Fields are read in the same order writeToParcel writes them, and a null title makes
            // the !! throw.
            override fun createFromParcel(source: Parcel) = DhEntryFormFormSection(
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.let {
                    val size = it.readInt()
                    val list = mutableListOf<DhEntryFormQuestion>()
                    // This loops size times, so a count of zero or less gives an empty list.
                    for (i in size downTo 1) {
                        list.add(DhEntryFormQuestion.CREATOR.createFromParcel(it))
                    }
                    list
                })

            override fun newArray(size: Int): Array<DhEntryFormFormSection?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun createDummySection(questions: List<DhEntryFormQuestion>): DhEntryFormFormSection {
            return DhEntryFormFormSection(
                "",
                true,
                false,
                false,
                questions.toMutableList())
        }
    }
}
