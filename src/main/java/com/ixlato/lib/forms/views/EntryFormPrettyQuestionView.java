/*
 * Shows an informational question made of a title, subtitle, description and description body,
 * none of which collects an answer. createView looks up the three extra text views. bindProperties
 * fills each one from the properties and hides any whose text is empty, judging the title by the
 * question's own text.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhPrettyQuestionProperties;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Corresponding form display for question with subtitle, description and description body.
 */
public final class EntryFormPrettyQuestionView extends BaseEntryFormQuestionView<DhPrettyQuestionProperties> {

    /**
     * Looked up in createView, so bindProperties must run after it.
     */
    protected TextView mTvSubtitle;
    protected TextView mTvDescription;
    protected TextView mTvDescriptionBody;

    public EntryFormPrettyQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formsBehaviorSubject) {
        super(activity, formsBehaviorSubject);
    }

    @Override
    public void createView(LayoutInflater layoutInflater) {
        layoutInflater.inflate(R.layout.dh_form_entry_pretty_question_view, this, true);
        mTvSubtitle = findViewById(R.id.dh_form_tv_question_text_subtitle);
        mTvDescription = findViewById(R.id.dh_form_tv_question_text_description);
        mTvDescriptionBody = findViewById(R.id.dh_form_tv_question_text_description_body);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(DhPrettyQuestionProperties properties) {
        // Only the title's visibility is handled here; it depends on whether the question text is
        // empty.
        DhUtils.setViewVisibility(mTvQuestionTitle, !DhUtils.isEmpty(getQuestion().getQuestionText()));

        String tvSubtitle = properties.getSubtitle();
        // Text is set even when empty so a reused view does not keep an older value, and the view
        // is then hidden if the text is empty.
        mTvSubtitle.setText(tvSubtitle);
        DhUtils.setViewVisibility(mTvSubtitle, !DhUtils.isEmpty(tvSubtitle));

        String tvDescription = properties.getDescription();
        mTvDescription.setText(tvDescription);
        DhUtils.setViewVisibility(mTvDescription, !DhUtils.isEmpty(tvDescription));

        String tvDescriptionBody = properties.getDescriptionBody();
        mTvDescriptionBody.setText(tvDescriptionBody);
        DhUtils.setViewVisibility(mTvDescriptionBody, !DhUtils.isEmpty(tvDescriptionBody));
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answer) {
        // No answers from this view
    }
}
