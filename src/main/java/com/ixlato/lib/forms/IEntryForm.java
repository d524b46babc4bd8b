package com.ixlato.lib.forms;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Parcelable, so a form in progress can be passed between Android components.
 */
public interface IEntryForm extends Parcelable {

	IEntryFormPage getFirstPage();

	IEntryFormPage getNextPage(DhRuleSetPage question);

	IEntryFormPage getPreviousPage();

	/**
	 * Use to confirm page is correct and it is managed correctly with question sets and etc.
	 *
	 * @param answers The answers.
	 * @param pageNumber The page number.
	 */
	void setPage(Map<String, String> answers, int pageNumber);

	/**
	 * The number of pages in the form that have been viewed
	 */
	int getViewedPagesCount();

	/** @return true if its the first page of the form, false otherwise */
	boolean isFirstPage();

	/** @return true if its the last page of the form, false otherwise */
	boolean isLastPage();

	void resetForm();
	/**
	 * Returns a copy of the form.
	 *
	 * @return the copy of the form
	 */
	IEntryForm deepCopy();

	int getIndex();

	/**
	 * EntryFormSerializer.getFormQuestions treats a null list as a form with no pages.
	 */
	List<IEntryFormPage> getPages();
}
