/*
 * Handles a multi-select question shown as a button. A click opens DhFormsActivityPicker with
 * every option's display string and the current selections pre-checked. The picked display strings
 * return through onActivityResult, are mapped back to answer values, stored as a JSON string
 * array, and shown one per line. properties.values is the shared table translating between answer
 * and display strings in both directions.
 */
package com.ixlato.lib.forms.views.material

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.properties.MaterialMultiSelectPopupProperty
import com.ixlato.lib.forms.properties.SelectionValue
import com.ixlato.lib.forms.ui.DhFormsActivityPicker
import io.reactivex.subjects.BehaviorSubject

/**
 * A button view that displays the chosen options in the button on the description TextView.
 */
class MaterialMultiSelectPopupPickerView(context: AppCompatActivity,
                                         answersSubject: BehaviorSubject<DhFormsImmutableMap>) :
        BaseMaterialButtonView<MaterialMultiSelectPopupProperty>(context, answersSubject) {

    override fun bindProperties(properties: MaterialMultiSelectPopupProperty) {
        // The placeholder is used as the hint.
        setHint(properties.placeholder)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        displayAnswer(primaryKeyAnswer)
    }

    override fun onClickButton(view: View,
                               question: IEntryFormQuestion,
                               properties: MaterialMultiSelectPopupProperty) {
        val itemsToDisplay = properties.values.map { it.display }
        // The stored JSON array is parsed and translated to display strings so the picker opens
        // with the current answers checked.
        val defaultAnswersToDisplay =
                SelectionValue.answersToDisplay(DhFormUtils.convertJsonStringArrayToList(primaryKeyAnswer), properties.values)
        // The key and request code go with the intent so the result can be matched to this
        // question.
        startActivityForResult(view,
                DhFormsActivityPicker.getMultiSelectIntent(mActivity,
                        itemsToDisplay,
                        key,
                        defaultAnswersToDisplay,
                        question.questionText,
                        null),
                getRequestCode())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The key carried back in the result intent must equal this view's key, so results for
        // other questions are ignored even when the request code matches.
        if (requestCode == getRequestCode()
                && resultCode == Activity.RESULT_OK
                && data != null
                && DhUtils.equals(DhFormUtils.getQuestionKeyFromDataIntent(data), key)) {
            // A missing "options" extra is treated as an empty selection.
            val answersToDisplay = data.getStringArrayListExtra("options") ?: listOf<String>()
            val updatedAnswers =
                    DhFormUtils.convertStringListToJsonStringArray(SelectionValue.displayToAnswer(answersToDisplay, properties.values))
            setAnswer(providePrimaryKeyAnswer(updatedAnswers))
            // The display is refreshed straight from the new JSON, without waiting for
            // bindAnswers.
            displayAnswer(updatedAnswers)
        }
    }

    /**
     * Both the value view and the locked value view get the same newline-joined display text.
     */
    private fun displayAnswer(jsonArrayStr: String?) {
        val answers = DhFormUtils.convertJsonStringArrayToList(jsonArrayStr)
        val answersToDisplay = SelectionValue.answersToDisplay(answers, properties.values)
        val prettyDisplay = SelectionValue.prettyPrintDisplay("\n", answersToDisplay)
        valueTv.text = prettyDisplay
        valueLockedTv.text = prettyDisplay
    }
}
