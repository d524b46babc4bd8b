/*
 * Drives a quantity-and-unit question on behalf of a form view. It keeps two pairs of values: the
 * converted quantity and unit that are stored, and the value and unit as the user entered them.
 * The user's pair is shown in a label, a picker dialog opens on click, and results arrive through
 * OnQuantitySetListener. initViewFromProperties must run before onPostBindView or onClick, because
 * both use the question, properties and view it stores. Answers are written under four keys: the
 * question key, the selected-unit key, and both of these with the user_selected_ prefix.
 */
package com.ixlato.lib.forms.views;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties;

import java.util.HashMap;
import java.util.Map;

public final class QuantityPickerHelper implements EntryFormQuantityPickerDialog.OnQuantitySetListener {

  public static final String TAG = QuantityPickerHelper.class.getSimpleName();
  /**
   * Example: question key "weight" gives the user-entry key "user_selected_weight".
   */
  public static final String USER_SELECTED_PREFIX = "user_selected_";

  private IEntryFormQuestion mQuestion; // the question content to be answered by user
  private BaseQuantityPickerProperties mProperties; // properties for the question

  private BaseEntryFormQuestionView mQuestionView;
  private FragmentActivity mActivity;
  private TextView mTvLabel; // the Label to display the selected value

  // Converted Answers
  private String mConvertedQuantityAnswer;
  private String mConvertedUnitAnswer;

  // Answers that the user has interacted on
  private String mUserQuantityAnswer;
  private String mUserUnitAnswer;

  public QuantityPickerHelper(AppCompatActivity activity, TextView tvLabel) {
    mTvLabel = tvLabel;
    mActivity = activity;
  }

  @SuppressWarnings("unchecked") public void initViewFromProperties(
      BaseEntryFormQuestionView<? extends BaseQuantityPickerProperties> view) {
    mQuestionView = view;
    mQuestion = view.getQuestion();
    mProperties = view.getProperties();
    mTvLabel.setHint(mProperties.getPlaceholder());
  }

  public void onPostBindView(DhFormsImmutableMap map) {
    // The converted unit is reset to the default unit here, while both user values are read back
    // through their fallback chains.
    mConvertedQuantityAnswer = mQuestionView.getPrimaryKeyAnswer();
    mConvertedUnitAnswer = getDefaultUnit();
    mUserQuantityAnswer = getUserValueAnswer();
    mUserUnitAnswer = getUserUnitAnswer();

    if (!DhUtils.isEmpty(mConvertedQuantityAnswer)) {
      // Example: user value "70" and unit "kg" display as "70 kg"; with no stored converted
      // quantity the label is left empty so its hint shows.
      mTvLabel.setText(String.format("%s %s", mUserQuantityAnswer, mUserUnitAnswer));
    } else {
      mTvLabel.setText("");
    }
  }

  @Override public void onWeightSet(String convertedQtyAns, String convertedUnit, String userQtyAnsString,
      String userUnit) {
    mConvertedQuantityAnswer = convertedQtyAns;
    mConvertedUnitAnswer = convertedUnit;
    mUserQuantityAnswer = userQtyAnsString;
    mUserUnitAnswer = userUnit;

    mTvLabel.setText(String.format("%s %s", mUserQuantityAnswer, mUserUnitAnswer));
    // Pushes all four values to the question view as its new answer.
    mQuestionView.setAnswer(new DhFormsImmutableMap(getAnswer()));
  }

  public void onClick() {
    String questionText = mQuestion.getQuestionText();
    if (DhUtils.isEmpty(questionText)) {
      // The placeholder becomes the dialog title when the question has no text.
      questionText = mProperties.getPlaceholder();
    }

    // The dialog opens on the current user value and unit, falling back to the stored answers and
    // then to the first quantity property's defaults.
    EntryFormQuantityPickerDialog weightPickerDialog = EntryFormQuantityPickerDialog.newInstance(this,
        questionText, mProperties.getLabelLeft(), getUserValueAnswer(),
        mProperties.getLabelRight(), getUserUnitAnswer(),
        mProperties.getQuantityProperties());

    weightPickerDialog.show(mActivity.getSupportFragmentManager(), TAG + "_DIALOG");
  }

  public DhFormsImmutableMap getAnswer() {
    // A new map is built on every call from the four current fields.
    Map<String, String> answerMap = new HashMap<>();
    answerMap.put(mQuestion.getKey(), mConvertedQuantityAnswer);
    answerMap.put(mProperties.getSelectedUnitKey(), mConvertedUnitAnswer);
    answerMap.put(getUserAnswerKey(), mUserQuantityAnswer);
    answerMap.put(getUserSelectedUnitKey(), mUserUnitAnswer);
    return new DhFormsImmutableMap(answerMap);
  }

  private String getUserAnswerKey() {
    return USER_SELECTED_PREFIX + mQuestion.getKey();
  }

  private String getUserSelectedUnitKey() {
    return USER_SELECTED_PREFIX + mProperties.getSelectedUnitKey();
  }

  private String getUserUnitAnswer() {
    String userSelectedUnit = null;
    if (getAnswer() != null) {
      // Fallback order: user unit key, then the selected-unit key, then the default unit.
      userSelectedUnit = mQuestionView.getKeyAnswer(getUserSelectedUnitKey());
      if (DhUtils.isEmpty(userSelectedUnit)) {
        userSelectedUnit = mQuestionView.getKeyAnswer(mProperties.getSelectedUnitKey());
      }
    }
    if (DhUtils.isEmpty(userSelectedUnit)) {
      userSelectedUnit = getDefaultUnit();
    }
    return userSelectedUnit;
  }

  private String getDefaultUnit() {
    // Only the first quantity property is consulted; a null or empty list gives "".
    if (mProperties.getQuantityProperties() != null && mProperties.getQuantityProperties().size() > 0) {
      BaseQuantityPickerProperties.QuantityProperties quantityProperties = mProperties.getQuantityProperties().get(0);
      if (quantityProperties != null) {
        return quantityProperties.getUnit();
      }
    }
    return "";
  }

  private String getUserValueAnswer() {
    String userSelectedValue = null;
    if (getAnswer() != null) {
      // Same order as the unit: user answer key, then the question key, then the first property's
      // default value or "".
      userSelectedValue = mQuestionView.getKeyAnswer(getUserAnswerKey());
      if (DhUtils.isEmpty(userSelectedValue)) {
        userSelectedValue = mQuestionView.getKeyAnswer(mQuestion.getKey());
      }
    }
    if (DhUtils.isEmpty(userSelectedValue)) {
      userSelectedValue = getDefaultValue();
    }
    return userSelectedValue;
  }

  private String getDefaultValue() {
    if (mProperties.getQuantityProperties() != null && mProperties.getQuantityProperties().size() > 0) {
      BaseQuantityPickerProperties.QuantityProperties quantityProperties = mProperties.getQuantityProperties().get(0);
      if (quantityProperties != null) {
        return quantityProperties.getDefaultValue();
      }
    }
    return "";
  }
}
