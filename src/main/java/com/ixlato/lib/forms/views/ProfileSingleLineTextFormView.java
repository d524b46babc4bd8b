/*
 * Binds one single-line text question, either as an editable field or as read-only text depending
 * on the property's enabled flag. bindProperties picks which of the two views is visible and sets
 * the hint, length filter and keyboard type. bindAnswers fills both views with the stored
 * primary-key answer. When the question is enabled, it also subscribes to the edit field's text
 * and writes each emitted value back as the answer. Focus changes and keyboard actions are handed
 * to DhFormUtils.
 */
package com.ixlato.lib.forms.views;

import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseProfileSingleLineTextProperty;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

public final class ProfileSingleLineTextFormView extends BaseEntryFormQuestionView<BaseProfileSingleLineTextProperty>
    implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

  /**
   * Editable input; visible only when the property is enabled, and the only view whose text feeds
   * the answer.
   */
  private EditText mEtValue;
  /**
   * Read-only mirror of the answer, shown instead of the input when the property is disabled.
   */
  private TextView mTvValue;

  public ProfileSingleLineTextFormView(AppCompatActivity activity,
      BehaviorSubject<DhFormsImmutableMap> answerChangedListener) {
    super(activity, answerChangedListener);
  }

  @Override public void createView(LayoutInflater layoutInflater) {
    layoutInflater.inflate(R.layout.dh_form_entry_profile_field_view, this, true);
    mEtValue = (EditText) findViewById(R.id.dh_form_profile_field_et_value);
    mTvValue = (TextView) findViewById(R.id.dh_form_profile_field_tv_value);
  }

  @Override protected int getQuestionTitleResId() {
    return R.id.dh_form_tv_question_text;
  }

  @Override public void bindProperties(BaseProfileSingleLineTextProperty property) {
    final boolean isEnable = property.isEnabled();
    DhUtils.setViewVisibility(mEtValue, isEnable);
    DhUtils.setViewVisibility(mTvValue, !isEnable);
    if (isEnable) {
      // Android will not save and restore this field's own text across instance state, so the text
      // always comes from the answer set in bindAnswers.
      mEtValue.setSaveEnabled(false);
      mEtValue.setOnEditorActionListener(this);
      mEtValue.setOnFocusChangeListener(this);
    } else {
      // Clears listeners left by an earlier enabled binding, so a disabled field no longer reacts
      // to focus or editor actions.
      mEtValue.setOnEditorActionListener(null);
      mEtValue.setOnFocusChangeListener(null);
    }

    final String hint = property.getHint();
    mEtValue.setHint(hint);
    mTvValue.setHint(hint);

    final int limit = property.getCharacterLimit();
    // Example: a limit of 20 installs a LengthFilter that drops typed characters beyond the 20th.
    // With NO_LIMIT, an empty filter array removes any filter left from a previous bind.
    if (limit != BaseProfileSingleLineTextProperty.NO_LIMIT) {
      mEtValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
    } else {
      mEtValue.setFilters(new InputFilter[] {});
    }

    if (property.isNumberOnly()) {
      // The signed flag lets the number keyboard accept a leading minus sign.
      mEtValue.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
    } else {
      mEtValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }
  }

  @Override public void bindAnswers(DhFormsImmutableMap dhFormsImmutableMap) {
    // Both views get the same text, so the answer shows whichever of them is visible.
    final String answer = getPrimaryKeyAnswer();
    mEtValue.setText(answer);
    mTvValue.setText(answer);

    final BaseProfileSingleLineTextProperty property = getProperties();
    if (property.isEnabled()) {
      // The subscription is registered through addToDisposable, and every emitted string replaces
      // the primary-key answer.
      final Observable<String> observable = createEditTextObservable(mEtValue);
      addToDisposable(observable.compose(scheduleUiObservable()).subscribe(new Consumer<String>() {
        @Override public void accept(String s) throws Exception {
          setAnswer(providePrimaryKeyAnswer(s));
          if (property.isLiveValidate()) {
            // Validation runs on each change only when the property asks for live validation;
            // otherwise the value is stored without checking.
            isValid(true);
          }
        }
      }, createActionForError(getKey())));
    }
  }

  @Override public void onFocusChange(View view, boolean hasFocus) {
    DhFormUtils.handleFocusChange(hasFocus, mEtValue);
  }

  @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    return DhFormUtils.handleEditorAction(textView, actionId, mActivity);
  }
}
