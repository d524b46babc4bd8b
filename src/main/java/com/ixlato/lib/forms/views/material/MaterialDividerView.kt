/*
 * Shows a divider between form items by inflating a fixed layout. It reads no properties and binds
 * no answers, so it never writes to the answers subject.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialDividerProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import io.reactivex.subjects.BehaviorSubject

internal class MaterialDividerView(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialDividerProperty>(context, answersSubject) {

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_divider_view, this, true)
    }

    /**
     * The layout is still expected to contain the shared title id that the base class looks up.
     */
    override fun getQuestionTitleResId(): Int {
        return R.id.formMaterialQuestionTv
    }

    override fun bindProperties(properties: MaterialDividerProperty) {
        /* Nothing */
    }

    /**
     * A divider holds no answer, so nothing is read or set here.
     */
    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        /* Nothing */
    }
}
