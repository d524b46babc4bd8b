/*
 * A form question shown as a tappable label that opens a quantity picker. Property binding, answer
 * binding and button clicks are all passed on to a QuantityPickerHelper.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhQuantityPickerProperties;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormQuantityPickerView extends BaseEntryFormButtonQuestionView<DhQuantityPickerProperties> {
    private QuantityPickerHelper mHelper;

    public EntryFormQuantityPickerView(AppCompatActivity context,
                                       BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(context, answersSubject);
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
    public void bindProperties(DhQuantityPickerProperties properties) {
        // The helper is created here, so bindAnswers and clicks rely on bindProperties having run
        // first; it is built around mTvLabel and given this view rather than the properties
        // parameter.
        mHelper = new QuantityPickerHelper(mActivity, mTvLabel);
        mHelper.initViewFromProperties(this);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        mHelper.onPostBindView(answers);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhQuantityPickerProperties properties) {
        mHelper.onClick();
    }
}
