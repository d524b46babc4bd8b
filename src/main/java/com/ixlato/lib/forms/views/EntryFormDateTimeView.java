/*
 * Date, time or date-time question shown as a button with a label. All picking, formatting and
 * answer storage is handed to a DatePickerHelper built with the type given at construction.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormDateTimeView extends BaseEntryFormButtonQuestionView<BaseTimeProperties> {

    private final int mType;
    private DatePickerHelper mHelper;

    public EntryFormDateTimeView(final AppCompatActivity context,
                                 final BehaviorSubject<DhFormsImmutableMap> answerBehaviorSubject,
                                 @DatePickerHelper.Type int type) {
        super(context, answerBehaviorSubject);
        mType = type;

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
    protected void onClickButton(final IEntryFormQuestion question,
                                 final BaseTimeProperties properties) {
        // Relies on bindProperties having created the helper first.
        mHelper.onClick();
    }

    @Override
    public void bindProperties(BaseTimeProperties properties) {
        // A new helper is made on each bind, so a time picked before rebinding is dropped and read
        // again from the answer in bindAnswers.
        mHelper = new DatePickerHelper(this);
        mHelper.setType(mType);
        mHelper.initViewFromProperties(mTvQuestionTitle, mTvLabel);
    }

    @Override
    public void bindAnswers(final DhFormsImmutableMap answer) {
        mHelper.onPostBindView(answer);
    }

}
