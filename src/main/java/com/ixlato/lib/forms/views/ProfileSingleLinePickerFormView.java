/*
 * Spinner question whose displayed rows are the property values, with the hint placed in front
 * when one is set. The stored answer is the post option at the matching index, not the displayed
 * text. bindAnswers selects the row for the stored answer and then subscribes to user selections.
 * Each selection is mapped back to a post option and saved under the question key.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileSingleLinePickerProperty;
import com.jakewharton.rxbinding2.widget.RxAdapterView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public final class ProfileSingleLinePickerFormView extends BaseEntryFormQuestionView<ProfileSingleLinePickerProperty> {

  private Spinner mSpinner;
  private DhStringSpinnerAdapter mAdapter;
  /**
   * Indexed in parallel with the property values. When a hint is present, every displayed position
   * is one higher than its post-option index.
   */
  private List<String> mPostValues;
  private String mHint;

  public ProfileSingleLinePickerFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> behaviorSubject) {
    super(activity, behaviorSubject);
  }

  @Override
  protected int getQuestionTitleResId() {
    return R.id.dh_form_tv_question_text;
  }

  /* Override */
  @Override
  public void createView(LayoutInflater layoutInflater) {
    layoutInflater.inflate(R.layout.dh_form_entry_profile_spinner_view, this, true);
    mSpinner = (Spinner) findViewById(R.id.dh_form_profile_spinner);
    // The spinner does not save or restore its own state, so its selection comes only from the
    // bound answer.
    mSpinner.setSaveEnabled(false);
    // The adapter is created once and reused if createView runs again.
    if (mAdapter == null) {
      mAdapter = new DhStringSpinnerAdapter(mActivity);
    }
    mSpinner.setAdapter(mAdapter);
  }

  @Override
  public void bindProperties(ProfileSingleLinePickerProperty properties) {
    mPostValues = properties.getPostOptions();
    mHint = properties.getHint();
    List<String> options = new ArrayList<>();
    List<String> values = properties.getValues();
    if (values != null) {
      options.addAll(values);
    }
    boolean hasHint = hasHint();
    if (hasHint) {
      // The hint becomes row 0: values [Yes, No] with hint "Select" display as [Select, Yes, No].
      options.add(0, mHint);
    }
    mAdapter.setShowHintSelection(hasHint);
    mAdapter.addAll(options, true, true);
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {
    String primaryKeyAnswer = getPrimaryKeyAnswer();
    int pos = getDisplayAnswerIndex(primaryKeyAnswer);
    mSpinner.setSelection(pos);

    // skipInitialValue drops the emission for the selection already in place, including the one
    // just set above, so binding does not write the answer back. The filter ignores selections
    // while the question is not editable.
    Observable<Integer> itemSelectionObservable = RxAdapterView.itemSelections(mSpinner)
        .skipInitialValue()
        .filter(new Predicate<Integer>() {
          @Override
          public boolean test(Integer integer) {
            return getQuestion().isEditable();
          }
        });
    addToDisposable(itemSelectionObservable
        .map(new Function<Integer, String>() {
          @Override
          public String apply(Integer integer) {
            return getAnswerFromPostOptions(integer);
          }
        })
        .compose(scheduleUiObservable())
        .subscribe(
            createActionToSetAnswer(getKey()),
            createActionForError(getKey())));
  }

  private boolean hasHint() {
    return !DhUtils.isEmpty(mHint);
  }

  /**
   * An empty answer or one not found in the post options gives 0, which is the hint row or the
   * first option. With post options [y, n], a hint, and answer "n", the match at i=1 returns 2.
   */
  private int getDisplayAnswerIndex(String currentAnswer) {
    int pos = 0;
    if (!DhUtils.isEmpty(currentAnswer)) {
      int size = mPostValues.size();
      for (int i = 0; i < size; i++) {
        if (DhUtils.equals(mPostValues.get(i), currentAnswer)) {
          pos = hasHint() ? i + 1 : i;
          break;
        }
      }
    }
    return pos;
  }

  /**
   * Reverses the hint offset. With a hint, row 0 becomes -1 and returns "", which clears the
   * answer. Row 2 maps to post option 1.
   */
  private String getAnswerFromPostOptions(int pos) {
    if (hasHint()) {
      --pos;
    }
    if (pos < 0) return "";
    return mPostValues.get(pos);
  }
}
