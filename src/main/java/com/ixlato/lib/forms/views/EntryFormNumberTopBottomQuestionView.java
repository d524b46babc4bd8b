/*
 * Numeric text-field question that differs from the shared edit-text base only in the layout it
 * inflates, the ids of its field and title, and in ignoring the bordered style.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhTopBottomNumberQuestionProperties;

import io.reactivex.subjects.BehaviorSubject;

/**
 * A Number entry form display for user input with signs on top and below the value.
 */
public final class EntryFormNumberTopBottomQuestionView extends BaseEntryFormEditTextView<DhTopBottomNumberQuestionProperties> {

    public EntryFormNumberTopBottomQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formsBehaviorSubject, int inputType) {
        super(activity, formsBehaviorSubject, inputType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dh_form_entry_number_top_bottom_view;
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
     * The bordered flag is ignored, so this layout keeps its own styling whatever the form
     * requests.
     */
    @Override
    protected void applyBordered(boolean isBordered) {
        // no-op
    }
}
