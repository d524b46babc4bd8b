/*
 * A time picker question drawn as a Material button view, which hands its work to a
 * DatePickerHelper. bindProperties creates the helper with the constructor's type. Until then, the
 * safe calls make bindAnswers and clicks do nothing.
 */
package com.ixlato.lib.forms.views.material

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.BaseTimeProperties
import com.ixlato.lib.forms.views.DatePickerHelper
import com.google.android.material.textfield.TextInputEditText

import io.reactivex.subjects.BehaviorSubject

class MaterialTimePickerView(context: AppCompatActivity, answersSubject: BehaviorSubject<DhFormsImmutableMap>, private val type: Int):
	BaseMaterialButtonView<BaseTimeProperties>(context, answersSubject) {

	private var helper: DatePickerHelper? = null

	override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
		helper?.onPostBindView(questionAnswers)
		// This runs after the helper has applied the answers, so the locked TextView copies the
		// field's formatted text.
		findViewById<TextView>(R.id.formMaterialButtonViewTvLocked).text = findViewById<TextInputEditText>(R.id.formMaterialButtonViewEt).text
	}

	override fun bindProperties(properties: BaseTimeProperties) {
		// A new helper replaces any earlier one on each properties bind.
		helper = DatePickerHelper(this)
		helper?.setType(type)
		helper?.initViewFromProperties(mTvQuestionTitle, valueTv)
		setHint(properties.placeholder)
	}

	override fun onClickButton(view: View, question: IEntryFormQuestion, properties: BaseTimeProperties) {
		helper?.onClick()
	}
}
