/*
 * Base for questions shown as a tappable row with a value text and an indicator icon; subclasses
 * react in onClickButton. createView inflates the layout from getLayoutId and fills the two
 * lateinit views, so it must run before bindQuestion. Whether the question can be edited sets the
 * enabled state of the title, value and whole view, and whether the indicator is visible. Unlike
 * BaseMaterialButtonView, the whole view takes clicks.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.IEntryQuestionProperties
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import io.reactivex.subjects.BehaviorSubject

internal abstract class BaseMaterialSimpleButtonView<T : IEntryQuestionProperties>(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<T>(context, answersSubject), View.OnClickListener {

    protected fun getIndicatorIvResId(): Int = R.id.formMaterialQuestionIvIndicator
    protected fun getValueTvResId(): Int = R.id.formMaterialQuestionValueTv

    protected lateinit var valueTv: TextView
    protected lateinit var indicatorIv: ImageView

    override fun getQuestionTitleResId(): Int {
        return R.id.formMaterialQuestionTv
    }

    /**
     * Subclasses may return another layout, but it must contain the indicator, value and title
     * ids, or the lookups in createView fail.
     */
    open fun getLayoutId(): Int {
        return R.layout.dh_form_entry_material_simple_button_view
    }

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(getLayoutId(), this, true)
        valueTv = findViewById(getValueTvResId())
        indicatorIv = findViewById(getIndicatorIvResId())
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        mTvQuestionTitle?.isEnabled = question.isEditable
        // The title is hidden when the question text is empty.
        DhUtils.setViewVisibility(mTvQuestionTitle, question.questionText.isNotEmpty())

        // The indicator shows only when the row can be edited.
        DhUtils.setViewVisibility(indicatorIv, question.isEditable)

        valueTv.isEnabled = question.isEditable
        isEnabled = question.isEditable
        // The listener is set even when the question is not editable; onClick does the filtering.
        setOnClickListener(this)
    }

    /**
     * Clicks are passed to the subclass only while the question can be edited.
     */
    override fun onClick(v: View) {
        if (question.isEditable) {
            onClickButton(v, question, properties)
        }
    }

    abstract fun onClickButton(view: View, question: IEntryFormQuestion, properties: T)
}
