/*
 * Builds one collapsible form section as a vertical layout: a header with a title and a caret,
 * then a container with a view for each question, each one optionally followed by a divider.
 * Construction inflates the layout, styles the header from FormSettings, creates and binds the
 * question views, and runs question and section rule checks against the initial answers. Callers
 * can later re-run the rule checks with new answers, forward activity and permission results,
 * validate the section and update progress. All of these walk the container's children by index,
 * and divider children resolve to null and are skipped. The section object's expanded flag is
 * shared state that every toggle writes.
 */
package com.ixlato.lib.forms.ui.views

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.ForegroundLinearLayout
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.collapse
import com.ixlato.lib.component.utils.expand
import com.ixlato.lib.component.utils.rotate
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.DhqlUtils
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.IEntryFormSection
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.EntryFormPageTitleProgressView

import io.reactivex.subjects.BehaviorSubject

import timber.log.Timber

class EntryFormQuestionContainer(
        activity: AppCompatActivity,
        fragment: Fragment?,
        controller: Controller?,
        val section: IEntryFormSection,
        answersForForm: DhFormsImmutableMap,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>,
        private val settings: FormSettings,
        private val onQuestionErrorListener: OnQuestionErrorListener,
        private var totalPagesLeft: Int,
        private var totalViewedPages: Int
) : LinearLayout(activity), View.OnClickListener, IEntryFormQuestionContainer {

    companion object {
        private const val MAX_ANIMATION_DURATION = 100L
        private const val EXPAND_ROTATION = -180F
        private const val COLLAPSE_ROTATION = 180F
        private const val NOT_ROTATED = 0F
    }

    /**
     * Links each question to the divider placed after it, so rule checks can show or hide the
     * divider together with its question. Keys are question objects, so a repeated question keeps
     * only its last divider.
     */
    private val questionToDividerMap: MutableMap<IEntryFormQuestion, View> = mutableMapOf()
    /**
     * Holds the last progress-title question view found while showProgress is on. It stays null
     * otherwise, and updateProgress then only stores the counts.
     */
    private var progressView: EntryFormPageTitleProgressView? = null

    init {
        orientation = VERTICAL

        isFocusable = true
        isFocusableInTouchMode = true
        descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS

        //the layout has to be inflated before the child views below are looked up
        inflate(context, R.layout.dh_form_entry_expanable_section_view, this)
    }

    private val titleTv: TextView = findViewById(R.id.dh_form_section_tv_title)
    private val caretIv: ImageView = findViewById(R.id.dh_form_section_caret)
    private val sectionView: ForegroundLinearLayout = findViewById(R.id.dh_form_section_view)
    private val sectionContainer: LinearLayout = findViewById(R.id.dh_form_section_container)
    private val sectionDivider: View = findViewById(R.id.dh_form_section_divider)

    /**
     * This block has to follow the findViewById fields, because Kotlin runs property initializers
     * and init blocks in declaration order.
     */
    init {
        titleTv.setTextColor(settings.sectionHeaderTextColor)

        caretIv.setImageResource(settings.sectionExpandedIndicator)

        sectionDivider.setBackgroundColor(settings.dividerColor)

        DhUtils.setViewVisibility(caretIv, section.expandable)
        DhUtils.setViewVisibility(sectionView, section.show)
        DhUtils.setViewVisibility(sectionDivider, section.show)

        sectionView.setBackgroundColor(settings.sectionHeaderBackgroundColor)

        // Only a shown, expandable header is clickable, gets a ripple foreground and starts in the
        // section's saved expanded state. Hidden or fixed sections are opened without animation.
        if (section.expandable && section.show) {
            sectionView.setOnClickListener(this)
            sectionView.foreground = DhUtils.getDrawableFromAttrs(context, R.attr.selectableItemBackground)
            setExpanded(section.expanded, false)
        } else {
            sectionView.setOnClickListener(null)
            sectionView.foreground = null
            //expanded if the section can't be toggled
            setExpanded(true, false)
        }

        titleTv.text = section.title
        // dividerParams is null when dividers are off, but it is only used inside the showDividers
        // branch below, so addView never receives it as null.
        val dividerParams = if (settings.showDividers) ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.dh_divider_size))
        else null

        val containerParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (question in section.questions) {
            val questionView = question.getQuestionView(activity, answersSubject)
            questionView.setFragment(fragment)
            questionView.setController(controller)
            // Every matching progress view gets the initial counts, but progressView ends up
            // pointing at the last one, so only that view gets later updates.
            if (settings.showProgress && questionView is EntryFormPageTitleProgressView) {
                progressView = questionView
                questionView.setProgress(totalViewedPages, totalPagesLeft)
            }
            sectionContainer.addView(questionView, containerParams)
            questionView.bindView(question, answersForForm)

            //add divider if setting is enabled
            if (settings.showDividers) {
                val questionDivider = View(context)
                questionDivider.setBackgroundColor(settings.dividerColor)
                questionToDividerMap[question] = questionDivider
                sectionContainer.addView(questionDivider, dividerParams)
            }

            //perform our question rule check
            preformQuestionRuleCheck(answersForForm, question, questionView)
        }
        //perform our section rule check
        preformSectionRuleCheck(answersForForm)
    }

    override fun onActivityResult_2(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns true whenever the container has any child, dividers included, because returnVal
        // is set on every pass whether or not the child is a question view.
        var returnVal = false
        val numViews = getNumQuestionViews()
        for (i in 0 until numViews) {
            val view = getQuestionViewAt(i)
            view?.onActivityResult(requestCode, resultCode, data)
            returnVal = true
        }
        return returnVal
    }

    /**
     * Uses the same forwarding and return rule as onActivityResult_2.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        var returnVal = false
        val numViews = getNumQuestionViews()
        for (i in 0 until numViews) {
            val view = getQuestionViewAt(i)
            view?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            returnVal = true
        }
        return returnVal
    }

    /**
     * Stops at the first visible question, in layout order, whose properties report it as
     * unanswered, and passes that child index on so the listener gets the matching view. Hidden
     * questions never fail the check, and an empty section returns true.
     */
    override fun isCurrentFormValid(): Boolean {
        val numViews = getNumQuestionViews()
        for (i in 0 until numViews) {
            val view = getQuestionViewAt(i)
            view?.let { questionView ->
                val question = questionView.question
                val properties = question.properties
                if (properties.isVisible && !properties.isAnswered(question)) {
                    scrollToQuestionAndShowError(i)
                    return false
                }
            }
        }
        return true
    }

    override fun preformQuestionsRuleCheck(answersMap: DhFormsImmutableMap) {
        //perform our question rule check
        val numViews = getNumQuestionViews()
        for (i in 0 until numViews) {
            val questionView = getQuestionViewAt(i)
            questionView?.let {
                val iQuestion = it.question
                preformQuestionRuleCheck(answersMap, iQuestion, it)
            }
        }
    }

    /**
     * The counts are stored even when showProgress is off; only the refresh of the view depends on
     * that setting.
     */
    override fun updateProgress(totalPagesLeft: Int, totalViewedPages: Int) {
        this.totalPagesLeft = totalPagesLeft
        this.totalViewedPages = totalViewedPages
        if (settings.showProgress) {
            progressView?.setProgress(totalViewedPages, totalPagesLeft)
        }
    }

    private fun scrollToQuestionAndShowError(positionOfView: Int) {
        var questionView = getQuestionViewAt(positionOfView)
        questionView?.let {
            onQuestionErrorListener.onQuestionError(this, it)
        }
    }

    /**
     * Only the header carries this listener, and its id is checked, so a click flips the section's
     * saved expanded flag with animation.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.dh_form_section_view) {
            setExpanded(!section.expanded, true)
        }
    }

    /**
     * Writes section.expanded first, so the next click in onClick reads the new state. Without
     * animation, the caret sits at 0 degrees when expanded and 180 when collapsed, and the
     * container's visibility is set directly. With animation, the caret is rotated and the
     * container's expand or collapse animation is handed to rotate.
     */
    override fun setExpanded(expanded: Boolean, animate: Boolean) {
        section.expanded = expanded
        if (animate) {
            if (expanded) {
                caretIv.rotate(EXPAND_ROTATION, NOT_ROTATED, sectionContainer.expand(MAX_ANIMATION_DURATION))
            } else {
                caretIv.rotate(COLLAPSE_ROTATION, COLLAPSE_ROTATION, sectionContainer.collapse(MAX_ANIMATION_DURATION))
            }
        } else {
            if (expanded) {
                caretIv.rotation = NOT_ROTATED
            } else {
                caretIv.rotation = COLLAPSE_ROTATION
            }
            DhUtils.setViewVisibility(sectionContainer, expanded)
        }
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both return false.
     */
    override fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    override fun getView(): View {
        return this
    }

    /**
     * Visibility comes from section.isSectionVisible() alone; answersMap is not read here.
     */
    override fun preformSectionRuleCheck(answersMap: DhFormsImmutableMap) {
        DhUtils.setViewVisibility(this, section.isSectionVisible())
    }

    /**
     * A question without rules is always shown. With rules, it is shown only if answersMap meets
     * its rule set, and the result is stored in properties so isCurrentFormValid skips hidden
     * questions. The divider copies the view's visibility, and onAnswerChanged runs in both cases.
     */
    private fun preformQuestionRuleCheck(answersMap: DhFormsImmutableMap, iQuestion: IEntryFormQuestion, questionView: BaseEntryFormQuestionView<*>) {
        val properties = iQuestion.properties
        when (iQuestion.hasRules()) {
            true -> {
                properties.isVisible = DhqlUtils.isDhqlRuleSetMet(iQuestion.rules, answersMap)
                questionView.visibility = if (properties.isVisible) View.VISIBLE else View.GONE
                Timber.d("rules - question: %s visible == %s", iQuestion.key, properties.isVisible)
            }
            else -> {
                properties.isVisible = true
                questionView.visibility = View.VISIBLE
            }
        }
        val divider = getDividerForQuestion(iQuestion)
        divider?.let {
            it.visibility = questionView.visibility
        }
        //notify our view of the changed answers
        questionView.onAnswerChanged(answersMap)
    }

    /**
     * Counts every child, dividers included, so with dividers on this is twice the number of
     * questions. Pair it with getQuestionViewAt, which returns null for dividers.
     */
    override fun getNumQuestionViews(): Int {
        return sectionContainer.childCount
    }

    override fun getQuestionViewAt(position: Int): BaseEntryFormQuestionView<*>? {
        val child = sectionContainer.getChildAt(position)
        return when (child) {
            is BaseEntryFormQuestionView<*> -> child
            else -> null
        }
    }

    /**
     * Returns null when dividers are off, which matches the constructor, since it only fills the
     * map when dividers are on.
     */
    private fun getDividerForQuestion(iQuestion: IEntryFormQuestion): View? {
        return if (settings.showDividers) {
            questionToDividerMap[iQuestion]
        } else null
    }

    /**
     * Receives the container and the first failing question view from isCurrentFormValid. The
     * container itself neither scrolls nor shows an error; it only makes this call.
     */
    interface OnQuestionErrorListener {
        fun onQuestionError(container: EntryFormQuestionContainer, questionView: BaseEntryFormQuestionView<*>)
    }

}
