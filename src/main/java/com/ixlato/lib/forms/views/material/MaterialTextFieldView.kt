/*
 * A Material-styled text question view built on BaseEntryFormEditTextView, which it gives its
 * layout and the ids of its title and field. It shows either an editable TextInputLayout or a
 * read-only locked TextView, chosen by question.isEditable. When the properties mark a phone
 * field, a mask watcher formats the typing, and the stored formatter strips that mask from the
 * answer stream. Hint animation is turned off while the hint is set and back on after answers
 * bind, and the error clears on every answer update.
 */
package com.ixlato.lib.forms.views.material

import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.ui.DhMaskTextWatcher
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialTextFieldProperty
import com.ixlato.lib.forms.views.BaseEntryFormEditTextView
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.subjects.BehaviorSubject

class MaterialTextFieldView(context: AppCompatActivity,
							answersSubject: BehaviorSubject<DhFormsImmutableMap>,
							inputType: Int):
	BaseEntryFormEditTextView<MaterialTextFieldProperty>(context, answersSubject, inputType) {

	/**
	 * Set only for phone fields; while it is null, createEditTextObservable passes the text
	 * through unchanged.
	 */
	private var maskFormatter: DhMaskTextWatcher.MaskFormatter? = null

	override fun getQuestionTitleResId(): Int {
		return R.id.formMaterialQuestionTv
	}

	override fun getFieldResId(): Int {
		return R.id.formMaterialQuestionEt
	}

	override fun getLayoutResId(): Int {
		return R.layout.dh_form_entry_material_text_field_view
	}

	override fun bindQuestion(question: IEntryFormQuestion) {
		super.bindQuestion(question)

		// The title is hidden when the question text is empty.
		DhUtils.setViewVisibility(mTvQuestionTitle, question.questionText.isNotEmpty())
		mTvQuestionTitle?.isEnabled = question.isEditable
		// The locked TextView and the input layout take opposite visibility, so only one of them
		// shows at a time.
		DhUtils.setViewVisibility(findViewById(R.id.formMaterialQuestionLockedTv), !question.isEditable)
		DhUtils.setViewVisibility(
			findViewById(R.id.formMaterialQuestionInputLayout),
			question.isEditable
		)
	}

	public override fun bindProperties(properties: MaterialTextFieldProperty) {
		super.bindProperties(properties)

		// The formatter is kept as well as attached, so createEditTextObservable can later remove
		// the mask it added.
		if (properties.isPhone) {
			val maskFormatter = DhMaskTextWatcher.PhoneFormatter
			mField.addTextChangedListener(DhMaskTextWatcher(maskFormatter))
			this.maskFormatter = maskFormatter
		}
	}

	/**
	 * The border option has no effect on this view.
	 */
	override fun applyBordered(isBordered: Boolean) {
	}

	override fun applyHint(hint: String?) {
		findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout)
			.isHintAnimationEnabled = false
		findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout).hint = hint
	}

	override fun displayErrorOnEditText(error: CharSequence?) {
		findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout).error = error
		// The error area is enabled only for a non-empty message; for example, null or "" clears
		// the text and collapses the area.
		findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout).isErrorEnabled =
			error != null && error.isNotEmpty()
	}

	override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
		super.bindAnswers(questionAnswers)
		// The read-only view mirrors the primary answer, so a locked question still shows its
		// value.
		findViewById<TextView>(R.id.formMaterialQuestionLockedTv).text = primaryKeyAnswer
		// This is re-enabled only after super.bindAnswers, so any text the base class sets there
		// moves the hint without animation.
		findViewById<TextInputLayout>(R.id.formMaterialQuestionInputLayout)
			.isHintAnimationEnabled = true
	}

	@CheckReturnValue
	override fun createEditTextObservable(editText: EditText): Observable<String> {
		// Emits the text without the phone mask, when one is set
		return super.createEditTextObservable(editText)
			.map { it: String -> maskFormatter?.removeMaskOnText(it) ?: it }
	}

	override fun onAnswersUpdated(answers: DhFormsImmutableMap) {
		super.onAnswersUpdated(answers)
		// Any answer update clears the error shown on the field.
		displayErrorOnEditText(null)
	}
}
