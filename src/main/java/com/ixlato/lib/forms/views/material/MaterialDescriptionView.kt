/*
 * Shows a description item that only inflates a fixed layout; the base class fills in the title.
 * It reads no properties and binds no answers, so it never writes to the answers subject.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialDescriptionProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import io.reactivex.subjects.BehaviorSubject

internal class MaterialDescriptionView(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialDescriptionProperty>(context, answersSubject) {

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_description_view, this, true)
    }

    override fun getQuestionTitleResId(): Int {
        return R.id.formMaterialQuestionTv
    }

    /**
     * The layout is static, so no property changes the view.
     */
    override fun bindProperties(properties: MaterialDescriptionProperty) {
        /* Nothing */
    }

    /**
     * A description holds no answer, so nothing is read or set here.
     */
    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        /* Nothing */
    }
}
