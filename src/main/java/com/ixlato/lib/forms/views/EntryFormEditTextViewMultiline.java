/*
 * Multi-line text question built on the multiline base view, with its own layout. Two hooks are
 * overridden so that the field stays multi-line and takes plain text.
 */
package com.ixlato.lib.forms.views;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormEditTextViewMultiline<T extends BaseEditTextProperty>
        extends BaseEntryFormEditTextViewMultiline<T> {

    public EntryFormEditTextViewMultiline(
            final AppCompatActivity context,
            final BehaviorSubject<DhFormsImmutableMap> answerBehaviorSubject,
            final int viewType) {
        super(context, answerBehaviorSubject, viewType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dh_form_entry_field_multiline_view;
    }

    @Override
    protected int getFieldResId() {
        return R.id.dh_question_view_field;
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    /**
     * Left empty so the single-line setting from the properties never applies here.
     */
    @Override
    protected void applySingleLine(boolean isSingleLine) {
        //For edittext multiline views do not override single line
    }

    @Override
    protected void applyInputType(int inputType) {
        // The passed inputType is ignored, so the field always gets plain text and a Next action
        // on the keyboard.
        mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mField.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

}
