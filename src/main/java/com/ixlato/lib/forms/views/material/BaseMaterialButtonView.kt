/*
 * Base for questions whose value appears in a text input field and changes when the user taps it;
 * subclasses open their own picker in onClickButton. createView inflates a fixed layout and fills
 * the lateinit views, so it must run before bindQuestion and the other methods. An editable
 * question shows the input layout, and a non-editable one shows a locked text view instead. The
 * locked view copies valueTv's text after answers are bound, after setAnswerDisplay and after each
 * answer update, so both views show the same value. The hint animation stays off while the
 * question is bound and is turned back on in onPostBindAnswers.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.IEntryQuestionProperties
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.subjects.BehaviorSubject

abstract class BaseMaterialButtonView<T : IEntryQuestionProperties>(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<T>(context, answersSubject), View.OnClickListener {

    private fun getValueTvResId(): Int = R.id.formMaterialButtonViewEt
    private fun getValueLockedTvResId(): Int = R.id.formMaterialButtonViewTvLocked
    private fun getTextInputResId(): Int = R.id.formMaterialButtonViewInputLayout

    /**
     * Set in createView; reading any of these three fields earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var valueTv: TextView
    protected lateinit var valueLockedTv: TextView
    protected lateinit var textInputLayout: TextInputLayout

    override fun getQuestionTitleResId(): Int {
        return R.id.formMaterialQuestionTv
    }

    private fun getLayoutId(): Int {
        return R.layout.dh_form_entry_material_button_view
    }

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(getLayoutId(), this, true)
        valueTv = findViewById(getValueTvResId())
        valueLockedTv = findViewById(getValueLockedTvResId())
        textInputLayout = findViewById(getTextInputResId())
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        mTvQuestionTitle?.isEnabled = question.isEditable
        // The title is hidden when the question text is null or empty.
        DhUtils.setViewVisibility(mTvQuestionTitle, !(question.questionText.isNullOrEmpty()))
        valueTv.isEnabled = question.isEditable
        isEnabled = question.isEditable
        // Only the value field takes clicks, not the whole view; onClick still checks isEditable.
        valueTv.setOnClickListener(this)
        // Turned off so the hint does not animate while the view is bound.
        textInputLayout.isHintAnimationEnabled = false

        // The locked text and the input layout are shown in turn, so exactly one of them is
        // visible.
        DhUtils.setViewVisibility(findViewById<TextView>(R.id.formMaterialButtonViewTvLocked),
            question.isEditable.not())
        DhUtils.setViewVisibility(findViewById<TextInputLayout>(R.id.formMaterialButtonViewInputLayout),
            question.isEditable)
    }

    override fun onPostBindAnswers(questionAnswers: DhFormsImmutableMap) {
        super.onPostBindAnswers(questionAnswers)

        // re-enable the hint animation that was turned off while binding the question
        textInputLayout.isHintAnimationEnabled = true

        // At this point, if not editable, value locked textview will show last value added
        // or value is empty
        valueLockedTv.text = valueTv.text
    }

    /**
     * Clearing the field's own hint leaves only the input layout's floating hint, so the hint is
     * not drawn twice.
     */
    protected fun setHint(hint: CharSequence?) {
        valueTv.hint = null
        textInputLayout.hint = hint
    }

    /**
     * Subclasses use this to show an answer, which keeps the locked view in step with the editable
     * field.
     */
    protected fun setAnswerDisplay(answerToDisplay: CharSequence?) {
        this.valueTv.text = answerToDisplay

        // show same value in disabled textview
        valueLockedTv.text = valueTv.text
    }

    override fun onAnswersUpdated(answers: DhFormsImmutableMap) {
        super.onAnswersUpdated(answers)

        // show same value in disabled textview
        valueLockedTv.text = valueTv.text
    }

    /**
     * Taps on a non-editable question are ignored, so subclasses only see clicks they may act on.
     */
    override fun onClick(v: View) {
        if (question.isEditable) {
            onClickButton(v, question, properties)
        }
    }

    abstract fun onClickButton(view: View, question: IEntryFormQuestion, properties: T)
}
