package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.createToggleButton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialSegmentedProperty
import com.ixlato.lib.forms.properties.SelectionValue
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.google.android.material.button.MaterialButtonToggleGroup
import io.reactivex.subjects.BehaviorSubject
import kotlin.LazyThreadSafetyMode

/**
 * Materialized view of a segmented control; each selection value becomes a toggle button
 *
 * @param context current activity context
 * @param answersSubject subject holding the form's answers
 */
internal class MaterialSegmentedView(
        context: AppCompatActivity,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialSegmentedProperty>(context, answersSubject) {

    /**
     * Looked up once on first use without synchronization; first use must come after createView
     * has inflated the layout.
     */
    private val toggleGroup by lazy(LazyThreadSafetyMode.NONE) { findViewById<MaterialButtonToggleGroup>(R.id.formMaterialSegmented) }

    /**
     * Kept so a checked button id can be mapped back to its answer; null when the properties carry
     * no values.
     */
    private var selectionValues: List<SelectionValue>? = null

    override fun getQuestionTitleResId(): Int = R.id.formMaterialQuestionTv

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_segmented_view, this, true)
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        // The title is hidden when the question text is empty.
        DhUtils.setViewVisibility(mTvQuestionTitle, question.questionText.length > 0)
    }

    override fun bindProperties(properties: MaterialSegmentedProperty) {
        val values = properties.values
        selectionValues = values
        // Button ids are the indexes into selectionValues
        values?.forEachIndexed { index, value ->
            toggleGroup.createToggleButton().also {
                // A value with no display text gets an empty label.
                it.text = value.display ?: ""
                it.id = index
                toggleGroup.addView(it)
            }
        }
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        val storedIndex = selectionValues?.indexOfFirst { it.answer == primaryKeyAnswer } ?: -1
        if (storedIndex >= 0) {
            toggleGroup.check(storedIndex)
        }
        toggleGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            val newAnswer = if (toggleGroup.checkedButtonId != View.NO_ID) {
                selectionValues?.get(toggleGroup.checkedButtonId)?.answer
            } else {
                null
            }
            // Writes only on a real change to an editable question, so re-checking the button
            // that matches the stored answer does not set the answer again.
            if (question.isEditable && newAnswer != primaryKeyAnswer) {
                setAnswer(providePrimaryKeyAnswer(newAnswer))
            }
        }
    }
}
