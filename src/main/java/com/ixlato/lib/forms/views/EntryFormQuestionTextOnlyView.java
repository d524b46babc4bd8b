/*
 * A form question that shows only its question text and takes no answer: createView inflates a
 * text-only layout and both binding methods do nothing.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhQuestionTextOnlyProperties;

import io.reactivex.subjects.BehaviorSubject;

/**
 * An entry view that have only label text.
 */
public final class EntryFormQuestionTextOnlyView
        extends BaseEntryFormQuestionView<DhQuestionTextOnlyProperties> {

    public EntryFormQuestionTextOnlyView(AppCompatActivity activity,
                                         BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_text_only_view, this, true);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    /**
     * Empty because nothing on this view depends on properties or answers; the title view is
     * identified through getQuestionTitleResId.
     */
    @Override
    public void bindProperties(DhQuestionTextOnlyProperties properties) {
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
    }
}
