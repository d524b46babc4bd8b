/*
 * Binds a quantity question in the horizontal button layout by delegating to a
 * QuantityPickerHelper built around the label. bindProperties creates the helper, so it must run
 * before bindAnswers or onClickButton, which use mHelper directly. Unlike the time views, no hint
 * is set here.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhQuantityPickerHorizontalProperties;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormHorizontalQuantityPickerView extends BaseEntryFormButtonHorizontalQuestionView<DhQuantityPickerHorizontalProperties> {

    /**
     * Null until bindProperties runs, and replaced on each later call.
     */
    private QuantityPickerHelper mHelper;

    public EntryFormHorizontalQuantityPickerView(AppCompatActivity mActivity, BehaviorSubject<DhFormsImmutableMap> answer) {
        super(mActivity, answer);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    protected int getLabelResId() {
        return R.id.dh_form_tv_label;
    }

    @Override
    public void bindProperties(DhQuantityPickerHorizontalProperties mProperties) {
        // The helper receives the activity and the label, but not the question, while
        // initViewFromProperties receives this view.
        mHelper = new QuantityPickerHelper(mActivity, mTvLabel);
        mHelper.initViewFromProperties(this);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap mQuestionAnswers) {
        // The answers map is passed straight to the helper to refresh the label.
        mHelper.onPostBindView(mQuestionAnswers);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhQuantityPickerHorizontalProperties mProperties) {
        // The click parameters go unused because the helper was set up in bindProperties.
        mHelper.onClick();
    }
}
