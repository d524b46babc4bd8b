/*
 * Shows a button-style form question whose text field is managed by a QuantityPickerHelper.
 * bindProperties builds the helper over the layout's text field and sets the hint. Answer binding
 * and button clicks are then forwarded to the helper, so both do nothing until bindProperties has
 * run.
 */
package com.ixlato.lib.forms.views.material

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialQuantityPickerProperty
import com.ixlato.lib.forms.views.QuantityPickerHelper
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.subjects.BehaviorSubject

/**
 * Button-style view whose text field is driven by a [QuantityPickerHelper]; clicking it opens the quantity picker.
 */
internal class MaterialQuantityPickerView(
        context: AppCompatActivity,
        answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseMaterialButtonView<MaterialQuantityPickerProperty>(context, answersSubject) {

    /**
     * Null until bindProperties runs; the safe calls below turn earlier answer binds and clicks
     * into no-ops.
     */
    private var helper: QuantityPickerHelper? = null

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        helper?.onPostBindView(questionAnswers)
    }

    override fun bindProperties(properties: MaterialQuantityPickerProperty) {
        val et = findViewById<TextInputEditText>(R.id.formMaterialButtonViewEt)

        // Each bind of properties creates a new helper for the current text field and replaces any
        // earlier one.
        helper = QuantityPickerHelper(mActivity, et)
        helper?.initViewFromProperties(this)
        setHint(properties.placeholder)
    }

    override fun onClickButton(
            view: View,
            question: IEntryFormQuestion,
            properties: MaterialQuantityPickerProperty
    ) {
        helper?.onClick()
    }
}
