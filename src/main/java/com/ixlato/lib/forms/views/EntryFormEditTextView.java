/*
 * Vertical single-field text question: it supplies the layout, field and title ids, and the base
 * view does the text handling.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormEditTextView<T extends BaseEditTextProperty> extends BaseEntryFormEditTextView<T> {

    public EntryFormEditTextView(
            final AppCompatActivity context,
            final BehaviorSubject<DhFormsImmutableMap> answerBehaviorSubject,
            final int viewType) {
        super(context, answerBehaviorSubject, viewType);
    }

    @Override
    protected int getLayoutResId() {
        // Vertical layout, which must contain both ids returned below.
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
