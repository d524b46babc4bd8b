/*
 * Date or time form row that hands binding, answer display and clicks to a DatePickerHelper
 * configured with the date type given at construction. The helper is created in bindProperties, so
 * bindProperties must run before bindAnswers or a click; until then mHelper is null.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

public final class ProfileDateTimeFormView extends BaseProfileButtonFormView<BaseTimeProperties> {

  /**
   * Fixed for the view's lifetime and applied to every helper this view creates.
   */
  private final int mType;
  private DatePickerHelper mHelper;

  public ProfileDateTimeFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> behaviorSubject,
      int dateType) {
    super(activity, behaviorSubject);
    mType = dateType;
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
  public void bindProperties(BaseTimeProperties properties) {
    // Each bindProperties call creates a new helper, replacing any earlier one along with its
    // state.
    mHelper = new DatePickerHelper(this);
    mHelper.setType(mType);
    mHelper.initViewFromProperties(mTvQuestionTitle, mTvLabel);
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {
    mHelper.onPostBindView(answers);
  }

  @Override
  protected void onClickButton(IEntryFormQuestion question, BaseTimeProperties properties) {
    mHelper.onClick();
  }
}
