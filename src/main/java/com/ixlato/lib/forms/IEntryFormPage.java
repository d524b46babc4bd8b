package com.ixlato.lib.forms;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public interface  IEntryFormPage extends Parcelable {

	DhRuleSetPage getNextPage(Map<String, String> answers);

	void removeQuestion(int page, int question);

	void addQuestion(int index, int page, DhEntryFormQuestion question);

	List<DhqlRuleSet> getRules();

	String getTitle();


	/**
	 * getFormQuestions walks this without a null check, so return an empty list when there are no
	 * sections.
	 */
	List<IEntryFormSection> getSections();

	/**
	 * Remove a section from the page
	 *
	 * @param position The position of the section to remove
	 */
	void removeSection(int position);

	/**
	 * Insert a section into the page.
	 *
	 * @param position The position of the section to add
	 * @param section The fully & newly created entry form section
	 */
	void addSection(int position, DhEntryFormFormSection section);

	boolean hasRules();
}
