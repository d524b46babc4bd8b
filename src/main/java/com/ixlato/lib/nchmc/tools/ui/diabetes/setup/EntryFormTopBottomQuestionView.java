/*
 * An edit-text question for the diabetes setup form that gives the base class its layout, the id
 * of its input field and the id of its title view. The numberType argument goes unchanged to the
 * base constructor, and all input handling comes from that base class.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormEditTextView;
import com.ixlato.lib.nchmc.tools.R;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormTopBottomQuestionView extends BaseEntryFormEditTextView<DiabetesTopBottomQuestionProperties> {

  public EntryFormTopBottomQuestionView(AppCompatActivity appCompatActivity,
                                        BehaviorSubject<DhFormsImmutableMap> answerSubject, int numberType) {
    super(appCompatActivity, answerSubject, numberType);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.nch_tools_view_diabetes_setup_entry_form_top_bottom_question_view;
  }

  /**
   * Must name a view inside the layout returned above, since the base class looks the field up in
   * that layout.
   */
  @Override
  protected int getFieldResId() {
    return R.id.nchToolsDiabetesSetupEntryFormTopBottomQuestionEtValue;
  }

  @Override
  protected int getQuestionTitleResId() {
    return R.id.nchToolsDiabetesSetupEntryFormTopBottomQuestionTvQuestion;
  }

}
