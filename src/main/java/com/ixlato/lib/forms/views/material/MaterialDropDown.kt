/*
 * Shows a form question as a spinner drop-down whose selection becomes the question's answer. When
 * the question is not editable, the spinner is hidden and a locked TextView shows the selected
 * item's display text instead. The layout inflated in createView supplies the title, spinner and
 * locked views that the bind methods look up by id. bindProperties fills the spinner, and
 * bindAnswers then selects the stored answer or the default and subscribes to later selection
 * changes, writing each one back under key.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.widget.DhMaterialSpinner
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialDropDownProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import io.reactivex.subjects.BehaviorSubject

class MaterialDropDown(context: AppCompatActivity,
                       answersSubject: BehaviorSubject<DhFormsImmutableMap>)
    : BaseEntryFormQuestionView<MaterialDropDownProperty>(context, answersSubject) {

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_drop_down_view, this, true)
    }

    override fun getQuestionTitleResId(): Int {
        return R.id.formMaterialQuestionTv
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)

        val title: String = question.questionText
        // The title is hidden when the question text is empty.
        DhUtils.setViewVisibility(mTvQuestionTitle, title.isNotEmpty())
        mTvQuestionTitle?.isEnabled = question.isEditable

        // Exactly one of the spinner and the locked TextView is visible, chosen by editability.
        DhUtils.setViewVisibility(findViewById(R.id.formMaterialQuestionSpinner), question.isEditable)
        DhUtils.setViewVisibility(findViewById(R.id.formMaterialQuestionLockedTv), !question.isEditable)
    }

    override fun bindProperties(properties: MaterialDropDownProperty) {
        val spinner = (findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner))
        // The hint flag is passed along here, and bindAnswers treats position 0 as the hint
        // whenever hasHint() is true.
        spinner.setItems(properties.spinnerValues, properties.hasHint(), R.layout.dh_form_entry_material_spinner_item_drop_view)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        val answer = primaryKeyAnswer
        // A null or empty stored answer falls back to properties.defaultSelection; otherwise the
        // stored string itself is passed to setSelection.
        if (answer.isNullOrEmpty()) {
            (findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)).setSelection(properties.defaultSelection)
        } else {
            (findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)).setSelection(answer)
        }

        // For a locked question the text mirrors the spinner's selection, but it is cleared to
        // null when a hint exists and position 0 (the hint) is selected, so the hint never reads
        // as an answer.
        if (!question.isEditable) {
            val spinnerPosition = (findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)).getSelectedPosition()
            findViewById<TextView>(R.id.formMaterialQuestionLockedTv).text =
                    if (properties.hasHint() && spinnerPosition == 0) {
                        null
                    } else {
                        (findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)).getSelectedItemDisplay()
                    }
        }

        // The second element of each selection pair is cast to String and saved as the answer for
        // key, and changes are dropped while the question is not editable.
        addToDisposable(
            (findViewById<DhMaterialSpinner>(R.id.formMaterialQuestionSpinner)).toObservablePair()
                    // Skip the initial "selection" that is just the default value being populated.
                    .skip(1)
                    .filter { question.isEditable }
                    .map { pair -> pair.second as String }
                    .compose(scheduleUiObservable())
                    .subscribe(createActionToSetAnswer(key), createActionForError(key)))
    }
}
