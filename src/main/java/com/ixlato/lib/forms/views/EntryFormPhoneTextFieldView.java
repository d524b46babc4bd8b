/*
 * Phone-number question field that formats input as it is typed and saves the number with
 * separators stripped. bindAnswers restores the saved answer into the field and attaches one
 * formatting watcher whose onTextChanged writes each edit back through setAnswer.
 */
package com.ixlato.lib.forms.views;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhPhoneTextFieldProperties;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormPhoneTextFieldView extends BaseEntryFormEditTextView<DhPhoneTextFieldProperties> {

    /**
     * Created on the first bindAnswers and reused afterwards, so repeated binds do not stack
     * watchers.
     */
    private TextWatcher mTextWatcher;

    public EntryFormPhoneTextFieldView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formsBehaviorSubject, int inputType) {
        super(activity, formsBehaviorSubject, inputType);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answer) {
        // The input type given to the constructor is reapplied on each bind.
        mField.setInputType(mInputType);
        mField.setText(getPrimaryKeyAnswer());

        // Setup the text watcher
        if (mTextWatcher == null) {
            mTextWatcher = new PhoneNumberFormattingTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    // Formatting characters are removed before saving, so a typed "555-0100" is
                    // stored as "5550100".
                    String value = PhoneNumberUtils.stripSeparators(s.toString());
                    if (value.length() == 0) {
                        // Erase answer if a field is empty
                        setAnswer(providePrimaryKeyAnswer(""));
                    } else {
                        setAnswer(providePrimaryKeyAnswer(value));
                    }
                }
            };
        } else {
            // Detached before being added again below, so only one registration remains.
            mField.removeTextChangedListener(mTextWatcher);
        }

        mField.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dh_form_entry_field_vertical_view;
    }

    @Override
    protected int getFieldResId() {
        return R.id.dh_question_view_field;
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }
}
