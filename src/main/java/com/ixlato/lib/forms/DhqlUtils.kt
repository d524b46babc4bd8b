package com.ixlato.lib.forms

import com.ixlato.lib.component.utils.DhUtils
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.StringReader
import kotlin.jvm.JvmStatic

/**
 * Rule sets are ORed together and the rules inside each set are ANDed.
 */
object DhqlUtils {

    /**
     * Check if the current answers fit the rules.
     * Checks all OR rules, and all the AND rules within each.
     */
    @JvmStatic
    fun isDhqlRuleSetMet(orRules: List<DhqlRuleSet>, answers: Map<String, String>): Boolean {
        return getDhqlRuleSetMet(orRules, answers) != null
    }

    /**
     * Get the FIRST rule set that has all rules matching the answers
     */
    @JvmStatic
    fun getDhqlRuleSetMet(orRules: List<DhqlRuleSet>, answers: Map<String, String>): DhqlRuleSet? {
        orRules.forEach orRules@{ rule ->
            var foundRule: DhqlRuleSet? = null
            // foundRule is only set after a rule passes, so a set with no rules never matches.
            rule.rules.forEachIndexed { i, and ->
                val answerToCheckStr = answers[and.questionId] // Check if the question is answered
                if (answerToCheckStr.isNullOrEmpty() || !performAndCheck(answerToCheckStr, and)) { // If any aren't met, then one fails, so it won't match this rule
                    // This leaves only the current set's lambda, so checking moves on to the next
                    // OR set.
                    return@orRules
                }

                foundRule = rule
            }
            if (foundRule != null) {
                return foundRule
            }
        }
        return null
    }

    @JvmStatic
    private fun performAndCheck(answerToCheckStr: String, and: DhqlRule): Boolean {
        if (and.isEqual) {
            val reader = JsonReader(StringReader(answerToCheckStr))
            // Lenient mode lets a plain unquoted answer parse as a primitive instead of throwing.
            reader.isLenient = true

            val jsonElement = JsonParser().parse(reader)
            if (jsonElement.isJsonPrimitive) {
                // Single is standard
                if (DhUtils.equals(answerToCheckStr, and.answerStr)) {
                    return true
                }
            } else if (jsonElement.isJsonArray) {
                val answerArray = jsonElement.asJsonArray
                // Empty array should be true
                if (answerArray.size() == 0) {
                    return true
                }

                // Every element has to match
                for (element in answerArray) {
                    // Every element must match, so an answer of [a, a] matches a but [a, b] does
                    // not.
                    if (!DhUtils.equals(element.asString, and.answerStr)) {
                        return false
                    }
                }
                return true
            }

        } else if (and.isNotEqual) {
            // not equal
            if (!DhUtils.equals(answerToCheckStr, and.answerStr)) {
                return true
            }
        } else if (and.isContains) {
            // Contains
            return answerToCheckStr.contains(and.answerStr)
        } else {
            // Inequality, answer should be number
            try {
                // A non-numeric answer fails the rule instead of throwing.
                val answerNumber = java.lang.Double.parseDouble(answerToCheckStr)
                if (and.isGreaterThan) {
                    if (answerNumber > and.answerNumber) {
                        return true
                    }
                } else if (and.isGreaterThanOrEqual) {
                    if (answerNumber >= and.answerNumber) {
                        return true
                    }
                } else if (and.isLessThan) {
                    if (answerNumber < and.answerNumber) {
                        return true
                    }
                } else if (and.isLessThanOrEqual) {
                    if (answerNumber <= and.answerNumber) {
                        return true
                    }
                }
            } catch (e: NumberFormatException) {
                return false
            }

        }
        // Object answers, JSON null and comparisons that do not hold all end here as false.
        return false
    }

    /**
     * Count the pages visited when walking a copy of the form with the given answers,
     * capped at the number of pages in the form.
     *
     * @return The number of pages
     */
    @JvmStatic
    fun getTotalPages(answers: Map<String, String>, entryForm: IEntryForm): Int {
        // The walk runs on a reset copy so the caller's form keeps its own state.
        val formCopy = entryForm.deepCopy()
        formCopy.resetForm()

        var currentPage: IEntryFormPage? = formCopy.firstPage

        // The first page counts as 1 before any step is taken.
        var nextPageIntNum = 1
        // Walk the pages until the form reports its last page
        do {
            currentPage = formCopy.getNextPage(currentPage!!.getNextPage(answers))
            nextPageIntNum++
        } while (!formCopy.isLastPage)

        // The count is capped at the page count, so a 3-page form that counts 5 steps returns 3.
        return if (nextPageIntNum > formCopy.pages.size) {
            formCopy.pages.size
        } else nextPageIntNum
    }

}
