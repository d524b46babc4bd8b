/*
 * Shows a multi-select question as a label whose button opens a separate picker screen.
 * onClickButton passes the option values, descriptions, question key, question text and current
 * selections to DhFormsActivityPicker. onActivityResult reads the chosen options back, saves them
 * as a JSON string array and refreshes the label. The label's hint is the properties' unselected
 * text.
 */
package com.ixlato.lib.forms.views;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhMultiSelectProperties;
import com.ixlato.lib.forms.ui.DhFormsActivityPicker;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Corresponding form display for question with Multi Select options.
 */
public final class EntryFormMultiSelectView extends BaseEntryFormButtonQuestionView<DhMultiSelectProperties> {

    /**
     * Set by bindProperties and read by onClickButton, so the button needs properties bound first.
     */
    protected List<String> mValues;
    protected List<String> mDescriptions;

    public EntryFormMultiSelectView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formsBehaviorSubject) {
        super(activity, formsBehaviorSubject);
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
    public void bindProperties(DhMultiSelectProperties properties) {
        mValues = properties.getValues();
        mDescriptions = properties.getDescriptions();
        mTvLabel.setHint(properties.getUnselectedText());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answer) {
        displayAnswer(getPrimaryKeyAnswer());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results with another request code, results other than RESULT_OK, and missing
        // data.
        if (!(requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null)) {
            return;
        }

        String questionKey = DhFormUtils.getQuestionKeyFromDataIntent(data);
        // The result carries a question key, and results whose key differs from this question's
        // are dropped.
        if (!DhUtils.equals(questionKey, getKey())) {
            return;
        }

        // The picker returns the chosen options under the "options" extra; they are saved as a
        // JSON string array and the label is updated from that same string.
        ArrayList<String> result = data.getStringArrayListExtra("options");
        String answer = DhFormUtils.convertStringListToJsonStringArray(result);

        setAnswer(providePrimaryKeyAnswer(answer));
        displayAnswer(answer);
    }

    // ---------------------------------------- PRIVATE HELPERS ---------------------------------------------------

    private void displayAnswer(String jsonStringArray) {
        mTvLabel.setText(DhMultiSelectProperties.formatAnswer(jsonStringArray));
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhMultiSelectProperties properties) {
        // Current selections are parsed from the stored answer so the picker receives them along
        // with the option values.
        ArrayList<String> selectedValues = DhFormUtils.convertJsonStringArrayToList(getPrimaryKeyAnswer());
        Intent intent = DhFormsActivityPicker.getMultiSelectIntent(mActivity, mValues, getKey(), selectedValues, question.getQuestionText(), mDescriptions);
        startActivityForResult(getClickableView(), intent, getRequestCode());
    }

}
