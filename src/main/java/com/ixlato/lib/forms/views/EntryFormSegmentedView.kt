/*
 * Shows a single-choice question as a row of toggle buttons built from the properties' values
 * list, and stores the chosen value as the question's primary-key answer. bindProperties creates
 * one button per value, and bindAnswers checks the button that matches the stored answer before it
 * starts listening for changes. A button's id doubles as its position in the values list, so the
 * listener can turn the checked id back into the value.
 */
package com.ixlato.lib.forms.views

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.utils.createToggleButton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.DhSegmentedProperties
import com.google.android.material.button.MaterialButtonToggleGroup
import io.reactivex.subjects.BehaviorSubject

internal class EntryFormSegmentedView(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<DhSegmentedProperties>(context, answersSubject) {

    /**
     * Looked up on first read, so it must not be read before createView has inflated the layout
     * that holds the group.
     */
    private val toggleGroup by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<MaterialButtonToggleGroup>(R.id.dh_question_view_segmented_radio_group)
    }

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_segmented_view, this, true)
    }

    override fun getQuestionTitleResId(): Int {
        return R.id.dh_form_tv_question_text
    }

    override fun bindProperties(properties: DhSegmentedProperties) {
        // each button's id is its index in the values list
        for ((index, value) in properties.values.withIndex()) {
            val toggleButton = toggleGroup.createToggleButton()
            toggleButton.text = value
            toggleButton.id = index
            toggleGroup.addView(toggleButton)
        }
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // indexOfFirst gives -1 when no value matches, and a null values list also falls back to
        // -1, so nothing is checked; e.g. values ["Low", "High"] with a stored "High" gives 1.
        val storedIndex = properties.values?.indexOfFirst { it == primaryKeyAnswer } ?: -1
        if (storedIndex >= 0) {
            toggleGroup.check(storedIndex)
        }

        // Registered after the initial check, so restoring the stored answer does not trigger this
        // listener and write the answer back.
        toggleGroup.addOnButtonCheckedListener(object: MaterialButtonToggleGroup.OnButtonCheckedListener {
            override fun onButtonChecked(
                group: MaterialButtonToggleGroup?,
                checkedId: Int,
                isChecked: Boolean
            ) {
                var value:String? = null
                // Reads the group's current checked id rather than checkedId, so an uncheck event
                // gives a null value when no button remains checked.
                if(toggleGroup.checkedButtonId != -1 && properties.values != null) {
                    value = properties.values[toggleGroup.checkedButtonId]
                }
                // Writes only on a real change; a null value clears the answer through
                // providePrimaryKeyAnswer.
                if(value != primaryKeyAnswer){
                    setAnswer(providePrimaryKeyAnswer(value))
                }
            }
        })
    }
}
