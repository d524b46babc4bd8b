/*
 * Defines what the form needs from a question: its key and type string, its texts, its required
 * and editable flags, its rule sets and its parsed properties. It also builds a view for an
 * activity, bound to a shared answers subject.
 */
package com.ixlato.lib.forms;

import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public interface IEntryFormQuestion extends Parcelable {

	IEntryQuestionProperties getProperties();

	String getKey();

	ArrayList<DhqlRuleSet> getRules();

	String getTypeString();

	String getQuestionText();

	String getSubtitle();

	BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
	                                          BehaviorSubject<DhFormsImmutableMap> viewModel);

	boolean hasRules();

	boolean isRequired();

	void setRequired(boolean required);

	String getRequiredText();

	boolean isEditable();

	String getApiRepresentationKey();
}
