/*
 * Switch question whose primary-key answer is the text "true" or "false". bindAnswers sets the
 * checked state with the listener detached and then reattaches it. After that, every user toggle
 * stores the new state.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileSingleLineSwitchProperty;

import io.reactivex.subjects.BehaviorSubject;

public final class ProfileSingleLineSwitchFormView extends BaseEntryFormQuestionView<ProfileSingleLineSwitchProperty> implements CompoundButton.OnCheckedChangeListener {

  private SwitchCompat mSwitch;

  public ProfileSingleLineSwitchFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> behaviorSubject) {
    super(activity, behaviorSubject);
  }

  @Override
  protected int getQuestionTitleResId() {
    return R.id.dh_form_tv_question_text;
  }

  /* Override */
  @Override
  public void createView(LayoutInflater layoutInflater) {
    layoutInflater.inflate(R.layout.dh_form_entry_profile_switch_view, this, true);
    mSwitch = (SwitchCompat) findViewById(R.id.dh_form_profile_switch);
    mSwitch.setSaveEnabled(false);
  }

  @Override
  public void bindProperties(ProfileSingleLineSwitchProperty properties) {

  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {
    String primaryKeyAnswer = getPrimaryKeyAnswer();
    // Detaching the listener keeps the setChecked call below from firing onCheckedChanged, which
    // would write the loaded answer straight back.
    mSwitch.setOnCheckedChangeListener(null);
    // Boolean.parseBoolean is true only for "true", ignoring case. Null, empty or any other text
    // leaves the switch unchecked.
    mSwitch.setChecked(Boolean.parseBoolean(primaryKeyAnswer));
    mSwitch.setOnCheckedChangeListener(this);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The stored answer is always "true" or "false".
    setAnswer(providePrimaryKeyAnswer(String.valueOf(isChecked)));
  }
}
