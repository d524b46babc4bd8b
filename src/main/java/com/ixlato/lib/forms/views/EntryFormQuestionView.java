package com.ixlato.lib.forms.views;

import android.content.Intent;
import android.view.LayoutInflater;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;

/**
 * An interface defining an entry question view implementation that renders a question based on
 * the corresponding properties.
 */
public interface EntryFormQuestionView<T extends IEntryQuestionProperties> {

    /**
     * Create & inflate view
     */
    void createView(LayoutInflater inflater);

    /**
     * @return Question key
     */
    String getKey();

    /**
     * Different implementation have different customized properties.
     * This provide a way to get abstract type based root interface
     *
     * @return question's properties
     */
    T getProperties();

    IEntryFormQuestion getQuestion();

    /**
     * bind properties on view
     *
     * @param properties customized properties
     */
    void bindProperties(T properties);

    /**
     * bind answers on view
     *
     * @param answers all answer
     */
    void bindAnswers(DhFormsImmutableMap answers);

    /**
     * @param entryQuestion current question
     * @param answers       all answers
     */
    void bindView(IEntryFormQuestion entryQuestion, DhFormsImmutableMap answers);

    /**
     * @return the request code for the view
     */
    int getRequestCode();

    /**
     * Handle the activity result
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Called when the answers change.
     *
     * @param answers all answers
     */
    void onAnswerChanged(DhFormsImmutableMap answers);

    /**
     * Allowing view to detect if answer is valid, and handle the error interaction if it's invalid.
     *
     * @param highlightError True if the error should be highlighted for an invalid response
     * @return True if the view is in a valid state
     */
    boolean isValid(boolean highlightError);

    /**
     * @return get the answer class
     */
    DhFormsImmutableMap getAnswer();

    /**
     * Set answer on current edit view
     */
    void setAnswer(DhFormsImmutableMap answer);

    /**
     * Handle the result of a permission request
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Companion to bindView; no further contract is declared here.
     */
    void unBindView();
}
