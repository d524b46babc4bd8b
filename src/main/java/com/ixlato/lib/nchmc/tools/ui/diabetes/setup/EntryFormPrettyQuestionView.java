/*
 * A form question view that shows a title, subtitle, description and body text taken from its
 * properties, and holds no editable answer. createView inflates the layout into this view and
 * looks up the three text views, which bindProperties then fills, so createView has to run first
 * or those fields are still null. getQuestionTitleResId tells the base class which view in this
 * layout shows the question title.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.nchmc.tools.R;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormPrettyQuestionView extends BaseEntryFormQuestionView<DiabetesPrettyQuestionProperties> {

  protected TextView mTvSubtitle, mTvDescription, mTvDescriptionBody;

  public EntryFormPrettyQuestionView(AppCompatActivity appCompatActivity,
                                     BehaviorSubject<DhFormsImmutableMap> answerSubject) {
    super(appCompatActivity, answerSubject);
  }

  @Override
  protected int getQuestionTitleResId() {
    return R.id.nchToolsDiabetesSetupEntryFormPrettyQuestionTvQuestion;
  }

  @Override
  public void createView(LayoutInflater inflater) {
    // Passing this view as root with attachToRoot true adds the inflated children directly to this
    // view, so the findViewById calls below search them.
    inflater.inflate(R.layout.nch_tools_view_diabetes_setup_entry_form_pretty_question_view, this, true);
    mTvSubtitle = findViewById(R.id.nchToolsDiabetesSetupEntryFormPrettyQuestionTvSubtitle);
    mTvDescription = findViewById(R.id.nchToolsDiabetesSetupEntryFormPrettyQuestionTvDescription);
    mTvDescriptionBody = findViewById(R.id.nchToolsDiabetesSetupEntryFormPrettyQuestionTvBody);
  }

  @Override
  public void bindProperties(DiabetesPrettyQuestionProperties properties) {
    mTvSubtitle.setText(properties.getSubtitle());
    mTvDescription.setText(properties.getDescription());
    mTvDescriptionBody.setText(properties.getDescriptionBody());
  }

  /**
   * Left empty, so answers pushed through the subject never change what this view shows.
   */
  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {

  }
}
