/*
 * Declares what a form section container offers its host: forwarding activity and permission
 * results, validation, rule re-checks on new answers, progress updates, expansion, and indexed
 * access to its question views.
 */
package com.ixlato.lib.forms.ui.views

import android.content.Intent
import android.view.View

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView

interface IEntryFormQuestionContainer{
    fun onActivityResult_2(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean
    fun isCurrentFormValid(): Boolean
    fun preformQuestionsRuleCheck(answersMap: DhFormsImmutableMap)
    fun updateProgress(totalPagesLeft: Int, totalViewedPages: Int)
    fun setExpanded(expanded: Boolean, animate: Boolean)
    fun getNumQuestionViews(): Int
    /**
     * Positions run from 0 to below getNumQuestionViews(); a null result means that slot holds no
     * question view.
     */
    fun getQuestionViewAt(position: Int): BaseEntryFormQuestionView<*>?
    fun getView(): View
    fun preformSectionRuleCheck(answersMap: DhFormsImmutableMap)
    fun isVisible(): Boolean
}
