/*
 * Declares a form section: its questions, title, expand and show state, visibility check, and
 * question insertion and removal by index.
 */
package com.ixlato.lib.forms

interface IEntryFormSection {

    val questions: List<IEntryFormQuestion>
    val title: String?
    val expandable: Boolean
    val show: Boolean
    var expanded: Boolean

    fun isSectionVisible(): Boolean

    fun addQuestion(index: Int, questionToAdd: DhEntryFormQuestion)
    fun removeQuestion(index: Int)

}
