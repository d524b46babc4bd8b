/*
 * Shows a yes/no question as a switch whose answer is stored as text. It uses the TRUE_INTEGER or
 * FALSE_INTEGER constant when the property type is "integer", otherwise "true" or "false".
 * bindQuestion enables or disables the switch, the title and the whole view. bindAnswers sets the
 * switch from the stored answer and only then attaches the listeners. A click anywhere on the view
 * flips the switch, which fires onCheckedChanged; that handler writes the answer only for editable
 * questions.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialSwitchProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import io.reactivex.subjects.BehaviorSubject

internal class MaterialSwitchView(
        context: AppCompatActivity,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialSwitchProperty>(context, answersSubject),
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    override fun getQuestionTitleResId(): Int = R.id.formMaterialQuestionTv

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_switch_view, this, true)
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).isEnabled =
                question.isEditable()
        mTvQuestionTitle?.isEnabled = question.isEditable()
        isEnabled = question.isEditable()
    }

    override fun bindProperties(properties: MaterialSwitchProperty) = Unit

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch)
                .setOnCheckedChangeListener(null)
        // For "integer", an answer that does not parse as an int reads as unchecked. Otherwise
        // toBoolean is true only for "true", ignoring case, and a null answer gives false.
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch)
                .isChecked = when (properties.type) {
            "integer" -> primaryKeyAnswer?.toIntOrNull() == MaterialSwitchProperty.TRUE_INTEGER
            else -> primaryKeyAnswer?.toBoolean() ?: false
        }

        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch)
                .setOnCheckedChangeListener(this)
        // The whole view acts as a tap target for the switch.
        setOnClickListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The check change still happens on a read-only question, but no answer is written for it.
        if (question.isEditable()) {
            setAnswer(
                    providePrimaryKeyAnswer(
                            when (properties.type) {
                                "integer" -> (if (isChecked) MaterialSwitchProperty.TRUE_INTEGER else MaterialSwitchProperty.FALSE_INTEGER).toString()
                                else -> isChecked.toString()
                            }
                    )
            )
        }
    }

    override fun onClick(v: View?) {
        // Flipping isChecked fires onCheckedChanged, which does the write.
        findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).isChecked =
                !findViewById<SwitchCompat>(R.id.formMaterialQuestionSwitch).isChecked
    }
}
