/*
 * Binds a minute-and-second question in the standard button layout through a MinutesSecondsHelper
 * created in bindProperties. bindAnswers and onClickButton only forward to that helper, so
 * bindProperties must run first. The hint comes from the properties.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhMinutesSecondsProperties;

import io.reactivex.subjects.BehaviorSubject;

/* Extension of BaseEntryFormButtonQuestionView which creates a minute:second picker. Used when wanting
   the user to enter an answer as SUCH.
 */
public final class EntryFormMinutesSecondsView extends BaseEntryFormButtonQuestionView<DhMinutesSecondsProperties> {

    /**
     * Null until bindProperties runs.
     */
    private MinutesSecondsHelper mHelper;

    public EntryFormMinutesSecondsView(AppCompatActivity mActivity, BehaviorSubject<DhFormsImmutableMap> answer) {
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
    public void bindProperties(DhMinutesSecondsProperties mProperties) {
        mHelper = new MinutesSecondsHelper(this, getQuestion());
        mHelper.createView(mTvLabel);
        // Here the hint is set after initViewFromProperties, whereas the hour-and-minute views set
        // it before.
        mHelper.initViewFromProperties();
        mTvLabel.setHint(mProperties.getHintText());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap mQuestionAnswers) {
        // The answers map is passed unchanged to the helper, which renders the label.
        mHelper.onPostBindView(mQuestionAnswers);
    }


    @Override
    protected void onClickButton(IEntryFormQuestion question, DhMinutesSecondsProperties mProperties) {
        // The helper already holds the question, so both parameters are unused.
        mHelper.onClick();
    }
}
