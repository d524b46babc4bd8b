/*
 * Multi-select question whose answer is stored under the primary key as a JSON array of the
 * selected option strings. The label shows only the number of items selected. A click launches the
 * DhFormsActivityPicker multi-select screen with the options, their descriptions and the current
 * selection. The result comes back through onActivityResult, is checked, serialized to JSON and
 * stored, and the label is redrawn from the stored answer.
 */
package com.ixlato.lib.forms.views;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileMultiSelectNumberProperty;
import com.ixlato.lib.forms.ui.DhFormsActivityPicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProfileMultiSelectNumberWidgetFormView extends BaseProfileButtonFormView<ProfileMultiSelectNumberProperty> {

  /**
   * Options and descriptions come from the properties in bindProperties and are passed to the
   * picker screen on click.
   */
  protected List<String> mValues;
  protected List<String> mDescriptions;

  public ProfileMultiSelectNumberWidgetFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> behaviorSubject) {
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
  public void bindProperties(ProfileMultiSelectNumberProperty properties) {
    mValues = properties.getValues();
    mDescriptions = properties.getDescriptions();
    mTvLabel.setHint(properties.getUnselectedText());
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {
    displayAnswer(getPrimaryKeyAnswer());
  }

  @Override
  public void onActivityResult(int requestCode, int responseCode, @Nullable Intent data) {
    // A result is accepted only if it matches this view's request code, is RESULT_OK with data,
    // and carries this question's key.
    if (requestCode != getRequestCode()) return;
    if (responseCode != Activity.RESULT_OK || data == null) return;

    String questionKeyFromDataIntent = DhFormUtils.getQuestionKeyFromDataIntent(data);
    if (!TextUtils.equals(questionKeyFromDataIntent, getKey())) return;

    // The "options" extra is copied in order into a JSON array, so a selection of A and B is
    // stored as the text ["A","B"].
    ArrayList<String> selectedItemsList = data.getStringArrayListExtra("options");
    JsonArray jsonArray = new JsonArray();
    int size = selectedItemsList.size();
    for (int i = 0; i < size; i++) {
      String selectedItem = selectedItemsList.get(i);
      jsonArray.add(selectedItem);
    }
    // The label is redrawn from the stored answer rather than from the local list, so it shows
    // what was actually saved.
    setAnswer(providePrimaryKeyAnswer(jsonArray.toString()));
    displayAnswer(getPrimaryKeyAnswer());
  }

  private void displayAnswer(String answer) {
    ArrayList<String> selectedItemsAsList = getSelectedItemsAsList(answer);
    // The label shows a count: ["A","B"] displays "2", while an empty or unparseable answer
    // displays "0".
    mTvLabel.setText(String.valueOf(selectedItemsAsList.size()));
  }

  private ArrayList<String> getSelectedItemsAsList(String selectedItemsAsJsonArrayStr) {
    ArrayList<String> selectedItemsList = new ArrayList<>();
    // An empty or null answer yields an empty list. On a parse or conversion error the exception
    // is logged, and any items added before the failure are kept.
    if (!TextUtils.isEmpty(selectedItemsAsJsonArrayStr)) {
      try {
        JsonElement jsonElement = new JsonParser().parse(selectedItemsAsJsonArrayStr);
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        int size = jsonArray.size();
        for (int i = 0; i < size; i++) {
          JsonElement element = jsonArray.get(i);
          selectedItemsList.add(element.getAsString());
        }
      } catch (Exception e) {
        Timber.e(e, "Error converting jsonArrayStr to selected items: %s", selectedItemsAsJsonArrayStr);
      }
    }
    return selectedItemsList;
  }

  @Override
  protected void onClickButton(IEntryFormQuestion question, ProfileMultiSelectNumberProperty properties) {
    // The stored answer is parsed so the picker opens with the current selection already checked.
    Intent dialogIntent = DhFormsActivityPicker.getMultiSelectIntent(mActivity, mValues, getKey(), getSelectedItemsAsList(getPrimaryKeyAnswer()), question
        .getQuestionText(), mDescriptions);
    startActivityForResult(getClickableView(), dialogIntent, getRequestCode());
  }
}
