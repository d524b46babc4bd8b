/*
 * Checks the required questions of a form against the given answers and reports the first one that
 * is unanswered. isFormValid goes through the pages in order and skips any required question whose
 * rule set is not met. After each page, it follows that page's rules to jump to a destination page
 * or to stop early. Result holds the outcome along with page, section and question indexes, and it
 * is Parcelable so it can be passed between Android components.
 */
package com.ixlato.lib.forms

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.DhUtils

class DhEntryFormValidator(
    private val answers: DhFormsImmutableMap,
    private val entryForm: IEntryForm
) {
    /**
     * lastSection and lastQuestion default to 0 when only a page is reported. The parcel order is
     * valid, then page, then section, then question.
     */
    data class Result(val valid: Boolean, val lastPage: Int, val lastSection: Int = 0, val lastQuestion: Int = 0) : Parcelable {
        constructor(source: Parcel) : this(
                1 == source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt()
                )

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (valid) 1 else 0))
            dest.writeInt(lastPage)
            dest.writeInt(lastSection)
            dest.writeInt(lastQuestion)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(source: Parcel): Result = Result(source)
                override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
            }
        }
    }

    fun isFormValid(): Result {
        val pages = entryForm.pages
        val pageCount = pages.size
        // The final result reuses this flag, so it stays true when no required question was
        // checked.
        var isAnswered = true
        var pageIndex = 0
        while (pageIndex < pageCount) {
            val formPage = pages[pageIndex]
            formPage.sections.withIndex().forEach { sectionIndexed ->
                val (sectionIndex, formSection) = sectionIndexed
                formSection.questions.withIndex().forEach { questionIndexed ->
                    val (questionIndex, formQuestion) = questionIndexed
                    if (formQuestion.isRequired) {
                        if (formQuestion.hasRules()) {
                            // This line is reached only when rules exist, so only the rule-set
                            // check decides the outcome. return@forEach leaves only the lambda for
                            // this question, so the loop moves on to the next question.
                            if (!formQuestion.hasRules() || !DhqlUtils.isDhqlRuleSetMet(formQuestion.rules, answers)) {
                                return@forEach
                            }
                        }

                        val properties = formQuestion.properties
                        // The properties get the current answers before isAnswered runs, so the
                        // check can see them.
                        properties.questionAnswers = answers

                        isAnswered = properties.isAnswered(formQuestion)
                        if (!isAnswered) {
                            return Result(false, pageIndex, sectionIndex, questionIndex)
                        }
                    }
                }
            }

            if (formPage.hasRules()) {
                val nextPage: DhRuleSetPage? = formPage.getNextPage(answers)
                if (nextPage != null) {
                    val destination = nextPage.destination
                    // An empty destination ends validation as valid at this page, and the pages
                    // after it are not checked.
                    if (DhUtils.isEmpty(destination))
                        return Result(true, pageIndex)
                    else
                        try {
                            // Destinations are page indexes, as in DhEntryForm; the increment
                            // below lands on the destination page.
                            pageIndex = destination!!.toInt() - 1
                        } catch (e: Exception) {
                            // A destination that does not parse as an integer ends validation as
                            // invalid at the current page.
                            return Result(false, pageIndex)
                        }
                }
            }
            // Example: a destination of "3" sets pageIndex to 2, and this increment then moves
            // validation to page 3.
            pageIndex++
        }
        /**
         * Only the first unanswered required question is reported; subsequent issues surface
         * on later validation runs.
         */

        return Result(isAnswered, pageIndex)
    }
}
