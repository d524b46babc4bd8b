/*
 * Quantity form row that hands binding, answer display and clicks to a QuantityPickerHelper. The
 * helper is created in createView, after the superclass has built the view, and is bound to
 * mTvLabel. createView must run before bindProperties, bindAnswers or a click; until then mHelper
 * is null.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileQuantityPickerProperty;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileQuantityPickerFormView extends BaseProfileButtonFormView<ProfileQuantityPickerProperty> {

  private QuantityPickerHelper mHelper;

  public ProfileQuantityPickerFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> behaviorSubject) {
    super(activity, behaviorSubject);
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
  public void createView(LayoutInflater inflater) {
    super.createView(inflater);
    // The helper is created after super.createView so it gets the label reference as the
    // superclass leaves it.
    mHelper = new QuantityPickerHelper(mActivity, mTvLabel);
  }

  @Override
  public void bindProperties(ProfileQuantityPickerProperty properties) {
    mHelper.initViewFromProperties(this);
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {
    mHelper.onPostBindView(answers);
  }

  @Override
  protected void onClickButton(IEntryFormQuestion question, ProfileQuantityPickerProperty properties) {
    mHelper.onClick();
  }
}
