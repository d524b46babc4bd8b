/*
 * Shows a chapter header with an optional question title and a segmented progress bar, and
 * collects no answer. bindProperties hides the title and its divider when the question has no
 * text. setProgress is called separately; it writes the progress caption from the position and
 * count and configures the bar.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhEntryFormPageTitleProperties;
import com.ixlato.lib.forms.ui.views.SegmentedProgressView;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Corresponding form display for chapter header question with progress bar.
 */
public final class EntryFormPageTitleProgressView extends BaseEntryFormQuestionView<DhEntryFormPageTitleProperties> {

    private TextView tvProgressTitle;
    private SegmentedProgressView progressView;
    private View divider;

    public EntryFormPageTitleProgressView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formsBehaviorSubject) {
        super(activity, formsBehaviorSubject);
    }

    @Override
    public void createView(LayoutInflater layoutInflater) {
        layoutInflater.inflate(R.layout.dh_form_entry_page_title_progress_view, this, true);

        tvProgressTitle = findViewById(R.id.dh_form_progress_header_tv_title);
        progressView = findViewById(R.id.dh_form_progress_header_progress_bar);
        divider = findViewById(R.id.dh_form_progress_header_title_divider);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(DhEntryFormPageTitleProperties properties) {
        // Title and divider are shown or hidden together, based on the question text rather than
        // on the properties.
        boolean hasQuestion = !DhUtils.isEmpty(getQuestion().getQuestionText());
        DhUtils.setViewVisibility(mTvQuestionTitle, hasQuestion);
        DhUtils.setViewVisibility(divider, hasQuestion);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answer) {
        // No answers for this view
    }

    /**
     * Example: position 2 and count 5 give a five-segment bar with maximum 5 and segmented
     * progress 2, plus a caption formatted from both numbers.
     */
    public void setProgress(int position, int chapterQuestionCount) {
        tvProgressTitle.setText(getContext().getString(R.string.dh_forms_question_progress, position, chapterQuestionCount));

        progressView.setNumberOfSegments(chapterQuestionCount);
        progressView.setMax(chapterQuestionCount);
        progressView.setProgressSegmented(position);

        // CONFIG: Hide progress bar if only single chapter question
        if (chapterQuestionCount == 1) {
            // GONE removes them from layout entirely, so no empty space is left where they were.
            tvProgressTitle.setVisibility(GONE);
            progressView.setVisibility(GONE);
        }
    }
}
