/*
 * Height question stored as two answers: feet under the primary key and inches under the key named
 * by the properties. bindAnswers loads both into cached strings and shows them in the label. A
 * click opens CcDialogHeightPicker seeded with the cached values. The dialog calls back
 * onHeightSet, which writes both answers in one map and refreshes the label.
 */
package com.ixlato.lib.forms.views;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileHeightProperty;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

public final class ProfileHeightPickerViewFormView extends BaseProfileButtonFormView<ProfileHeightProperty>
    implements CcDialogHeightPicker.OnHeightSetListener {

  public static final String TAG = "ProfileHeightPickerViewFormView";

  /**
   * Cached copies of the two answers, used to seed the dialog and updated whenever the dialog
   * reports a height.
   */
  private String mFeetStr;
  private String mInchesStr;

  public ProfileHeightPickerViewFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> behaviorSubject) {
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
  public void bindProperties(ProfileHeightProperty properties) {
    mTvLabel.setHint(properties.getPlaceholder());
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {
    mFeetStr = getPrimaryKeyAnswer();
    mInchesStr = getKeyAnswer(getProperties().getInchesKey());
    mTvLabel.setText(getDisplayHeight(mFeetStr, mInchesStr));
  }

  @Override
  protected void onClickButton(IEntryFormQuestion question, ProfileHeightProperty properties) {
    // The fragment tag joins this class's TAG with the dialog's TAG.
    CcDialogHeightPicker.newInstance(getQuestion().getQuestionText(), mFeetStr, mInchesStr, this)
        .show(mActivity.getSupportFragmentManager(), TAG + "_" + CcDialogHeightPicker.TAG);
  }

  @Override
  public void onHeightSet(String feet, String inches) {
    mFeetStr = feet;
    mInchesStr = inches;

    Map<String, String> answers = new HashMap<>();
    // Feet and inches go into one map, so both keys change in a single setAnswer call.
    answers.put(getKey(), mFeetStr);
    String inchesKey = getProperties().getInchesKey();
    // Inches are always written, so empty inches from the dialog clear the stored inches answer.
    answers.put(inchesKey, mInchesStr);
    setAnswer(new DhFormsImmutableMap(answers));

    mTvLabel.setText(getDisplayHeight(mFeetStr, mInchesStr));
  }

  /**
   * When both parts are empty it returns null, so the label falls back to its hint. Otherwise a
   * missing part shows as 0: feet "5" with empty inches gives "5ft 0in".
   */
  private String getDisplayHeight(String feet, String inches) {
    if (TextUtils.isEmpty(feet) && TextUtils.isEmpty(inches)) {
      return null;
    }
    String valFeet = TextUtils.isEmpty(feet) ? "0" : feet;
    String valInches = TextUtils.isEmpty(inches) ? "0" : inches;
    return valFeet + "ft " + valInches + "in";
  }
}
