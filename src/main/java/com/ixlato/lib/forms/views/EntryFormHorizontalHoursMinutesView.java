/*
 * Binds an hour-and-minute question in the horizontal button layout by handing every step to an
 * HourMinutesHelper. The helper only exists once bindProperties has run, so bindProperties must
 * come before bindAnswers or onClickButton, which both call through mHelper and would hit a null
 * field otherwise. The label hint comes from a fixed string resource, not from the properties
 * object.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhHoursMinutesHorizontalProperties;

import io.reactivex.subjects.BehaviorSubject;

/* Extension of BaseEntryFormButtonHorizontalQuestionView which creates an Hour:Minute picker. Used when wanting
   the user to enter an answer as SUCH.
 */
public final class EntryFormHorizontalHoursMinutesView extends BaseEntryFormButtonHorizontalQuestionView<DhHoursMinutesHorizontalProperties> {

    /**
     * Created anew on each bindProperties call and null until the first one.
     */
    private HourMinutesHelper mHelper;


    public EntryFormHorizontalHoursMinutesView(AppCompatActivity mActivity, BehaviorSubject<DhFormsImmutableMap> answer) {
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
    public void bindProperties(DhHoursMinutesHorizontalProperties mProperties) {
        // The helper is given this view and its question, so later calls need no arguments; the
        // mProperties argument is not read anywhere in this method.
        mHelper = new HourMinutesHelper(this, getQuestion());
        mHelper.createView(mTvLabel);
        // The hint is set after createView and before initViewFromProperties, and it comes from
        // the fixed empty-state resource.
        mTvLabel.setHint(getResources().getString(R.string.dh_forms_entry_view_hm_empty_state));
        mHelper.initViewFromProperties();
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap mQuestionAnswers) {
        // The answers map is forwarded unchanged, and the helper decides how it appears in the
        // label.
        mHelper.onPostBindView(mQuestionAnswers);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhHoursMinutesHorizontalProperties mProperties) {
        // Both parameters are ignored because the helper already holds the question from
        // construction.
        mHelper.onClick();
    }
}
