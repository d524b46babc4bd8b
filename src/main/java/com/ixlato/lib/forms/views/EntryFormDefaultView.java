/*
 * Fallback question view that inflates no layout, reads no properties and stores no answer; only
 * the question title id is given to the base class.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhDefaultProperties;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormDefaultView extends BaseEntryFormQuestionView<DhDefaultProperties> {

    public EntryFormDefaultView(final AppCompatActivity context,
                                final BehaviorSubject<DhFormsImmutableMap> answerBehaviorSubject) {
        super(context, answerBehaviorSubject);
    }

    /**
     * Nothing is inflated, so this view adds no child views of its own.
     */
    @Override
    public void createView(LayoutInflater inflater) {
        //do nothing
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(final DhDefaultProperties properties) {
        //do nothing
    }

    /**
     * Answers are neither shown nor written, so this view never calls setAnswer.
     */
    @Override
    public void bindAnswers(final DhFormsImmutableMap answers) {
        // do nothing
    }

}
