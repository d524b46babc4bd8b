package com.ixlato.lib.forms;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

/**
 * Properties of an entry form question, deserialized from the properties json of the question.
 */
public interface IEntryQuestionProperties extends Parcelable {

	/**
	 * -1 is never a valid list index, so it marks that no default position is set.
	 */
	int NO_DEFAUL_POSITION= -1;

	BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
	                                          BehaviorSubject<DhFormsImmutableMap> viewModel);

	/**
	 * EntryFormSerializer sets this to the question's key right after parsing the properties json,
	 * replacing any parsed value.
	 */
	void setKey(String questionKey);

	String getKey();

	DhFormsImmutableMap provideAnswersToForm();

	/**
	 * @param question The question to answer.
	 * @return True if the question was answered, otherwise False.
	 */
	boolean isAnswered(IEntryFormQuestion question);

	/**
	 * @return The answers of this question
	 */
	DhFormsImmutableMap getQuestionAnswers();

	/**
	 * Replaces the stored answers of this question.
	 */
	void setQuestionAnswers(DhFormsImmutableMap answers);

	boolean isVisible();

	void setVisible(boolean visible);

	String getAnswer(String key);

	/**
	 * questionAnswers holds the whole answer map; key picks the answer to format.
	 */
	String getPrettyAnswer(Context context, String key, Map<String, String> questionAnswers);

	String[] getAdditionalColumnHeaders();

	String[] getAdditionalColumnKeys();

	String getPrettyPrintAdditionalAnswer(Context context, String questionKey,
	                                      Map<String, String> questionAnswers);

	String getRequiredText(Context context, IEntryFormQuestion question);
}
