/*
 * Same text question as the vertical one, but with a horizontal layout for title and field; only
 * the layout id differs, and the field and title ids are shared.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormEditTextViewHorizontal<T extends BaseEditTextProperty> extends BaseEntryFormEditTextView<T> {

    public EntryFormEditTextViewHorizontal(
            final AppCompatActivity context,
            final BehaviorSubject<DhFormsImmutableMap> answerBehaviorSubject,
            final int viewType) {
        super(context, answerBehaviorSubject, viewType);
    }

    @Override
    protected int getLayoutResId() {
        // The horizontal layout must use the same field and title ids as the vertical one.
        return R.layout.dh_form_entry_field_horizontal_view;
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
