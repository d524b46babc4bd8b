/*
 * Shows or hides a line with the insulin-to-carb ratio, depending on the "insulin_carb_ratio"
 * answer. bindAnswers, onAnswersUpdated and onAnswerChanged all pass that value to
 * showOrHideRatio. createView must run before any of them, because it assigns mTvRatio.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.nchmc.tools.R;

import io.reactivex.subjects.BehaviorSubject;

public class DiabetesEntryTextFieldView
    extends BaseEntryFormQuestionView<DiabetesEntryTextFieldProperties> {

  /**
   * Compared as an exact string, so "0" hides the row but "0.0" or "00" shows it.
   */
  private static final String RATIO_ZERO = "0";

  private TextView mTvRatio;

  public DiabetesEntryTextFieldView(AppCompatActivity context,
      BehaviorSubject<DhFormsImmutableMap> answersImmutableSubject) {
    super(context, answersImmutableSubject);
  }

  /**
   * Nothing is cached here. showOrHideRatio reads the format text from getProperties() each time
   * it runs.
   */
  @Override public void bindProperties(DiabetesEntryTextFieldProperties properties) {

  }

  @Override public void bindAnswers(DhFormsImmutableMap immutableAnswers) {
    showOrHideRatio(getProperties().getInitialCarbRatio(immutableAnswers));
  }

  @Override
  public void createView(LayoutInflater inflater) {
    inflater.inflate(R.layout.nch_tools_view_diabetes_journal_entry_text_field, this, true);

    mTvRatio = findViewById(R.id.nchToolsViewDiabetesJournalEntryTextFieldTv);
  }

  @Override protected int getQuestionTitleResId() {
    // Returns the same id that createView uses for mTvRatio, so the title and the ratio text share
    // one TextView.
    return R.id.nchToolsViewDiabetesJournalEntryTextFieldTv;
  }

  @Override protected void onAnswersUpdated(DhFormsImmutableMap answers) {
    super.onAnswersUpdated(answers);
    showOrHideRatio(answers.get("insulin_carb_ratio"));
  }

  @Override public void onAnswerChanged(DhFormsImmutableMap answers) {
    super.onAnswerChanged(answers);
    showOrHideRatio(answers.get("insulin_carb_ratio"));
  }

  /**
   * For null or "0", the row is hidden, and only when it is currently visible. Otherwise the row
   * is shown and the text is formatted. For example, text "1 unit per %s g" with ratio "15"
   * becomes "1 unit per 15 g".
   */
  public void showOrHideRatio(String carbRatio) {
    if (carbRatio == null || DhUtils.equals(carbRatio, RATIO_ZERO)) {
      if (mTvRatio.getVisibility() == View.VISIBLE) {
        DhUtils.setViewVisibility(mTvRatio, false);
      }
    } else {
      DhUtils.setViewVisibility(mTvRatio, true);
      mTvRatio.setText(String.format(getProperties().getText(), carbRatio));
    }
  }
}
