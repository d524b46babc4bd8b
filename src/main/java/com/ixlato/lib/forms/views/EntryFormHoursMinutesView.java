/*
 * Binds an hour-and-minute question in the standard button layout through an HourMinutesHelper
 * created in bindProperties. bindAnswers and onClickButton forward to that helper, so they require
 * bindProperties to have run first. Unlike the horizontal variant, the hint text is taken from the
 * properties object.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhHoursMinutesProperties;

import io.reactivex.subjects.BehaviorSubject;

/* Extension of BaseEntryFormButtonQuestionView which creates an Hour:Minute picker. Used when wanting
   the user to enter an answer as SUCH.
 */
public final class EntryFormHoursMinutesView extends BaseEntryFormButtonQuestionView<DhHoursMinutesProperties> {

    /**
     * Null until bindProperties creates it.
     */
    private HourMinutesHelper mHelper;


    public EntryFormHoursMinutesView(AppCompatActivity mActivity, BehaviorSubject<DhFormsImmutableMap> answer) {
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
    public void bindProperties(DhHoursMinutesProperties mProperties) {
        mHelper = new HourMinutesHelper(this, getQuestion());
        // The label is attached to the helper before its hint is set and before
        // initViewFromProperties runs.
        mHelper.createView(mTvLabel);
        // The hint comes from the properties object here, whereas the horizontal variant uses a
        // fixed resource.
        mTvLabel.setHint(mProperties.getHintText());
        mHelper.initViewFromProperties();
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap mQuestionAnswers) {
        // The answers map is forwarded unchanged to the helper.
        mHelper.onPostBindView(mQuestionAnswers);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhHoursMinutesProperties mProperties) {
        // The helper already holds this view and its question, so both parameters go unused.
        mHelper.onClick();
    }
}
