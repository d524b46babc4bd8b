/*
 * Models one form page: a title, its sections and optional page rules, filled by Gson, by the
 * Builder or from a Parcel. getRules exposes the rules as a cached list typed to DhqlRuleSet,
 * which both hasRules and getNextPage read. getNextPage passes that list and the current answers
 * to DhqlUtils and returns the matched rule set as a DhRuleSetPage, or null when the page has no
 * rules. The section and question editing methods change the sections list in place, so sections
 * must be set before they are called.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Page that holds a {@link DhEntryFormFormSection}
 */
public class DhEntryFormPage implements IEntryFormPage
{

	/**
	 * getRules fills this from ruleSets on first use and then keeps it; it is neither serialized
	 * nor parceled, so it is rebuilt after the page is restored.
	 */
	private List<DhqlRuleSet> dhqlRuleSets;
	@SerializedName(DhEntryFormJsonKeys.TITLE)
	@Expose
	private String title;
	@SerializedName(DhEntryFormJsonKeys.SECTIONS)
	@Expose
	private List<DhEntryFormFormSection> sections;
	@SerializedName(DhEntryFormJsonKeys.QUESTIONS)
	@Expose
	private List<DhEntryFormQuestion> questions;
	/**
	 * Every entry must be a DhRuleSetPage, because getNextPage casts the matched rule set to that
	 * type.
	 */
	@SerializedName(DhEntryFormJsonKeys.RULES)
	@Expose
	private List<DhRuleSetPage> ruleSets;

	public DhEntryFormPage() {}

	private DhEntryFormPage(Builder builder) {
		this.title = builder.title;
		setSections(builder.sections);
		this.ruleSets = builder.ruleSets;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the title of the page
	 *
	 * @return the title
	 */
	@Override
	public String getTitle()
	{
		return title;
	}


	@Override
	public List<IEntryFormSection> getSections()
	{
		// Each call returns a new list typed to the interface, so reordering it leaves this page
		// unchanged, though the section objects themselves are shared; sections must not be null
		// here.
		return new ArrayList<>(sections);
	}

	/**
	 * Get the {@link DhEntryFormFormSection} objects of this page
	 *
	 * @return the {@link DhEntryFormFormSection} objects
	 */

	public List<DhEntryFormFormSection> getSectionsObj()
	{
		return sections;
	}

	/**
	 * Set the {@link DhEntryFormFormSection} within {@link DhEntryFormPage}
	 */

	public void setSections(List<DhEntryFormFormSection> sections)
	{
		this.sections = sections;
	}

	public List<DhEntryFormQuestion> getQuestions()
	{
		return questions;
	}

	@Override
	public void addQuestion(int sectionIndex, int position, DhEntryFormQuestion question)
	{
		// Indexes go straight to List.get and List.add, so out-of-range values throw
		// IndexOutOfBoundsException.
		sections.get(sectionIndex).addQuestion(position, question);
	}

	@Override
	public void addSection(int position, DhEntryFormFormSection section)
	{
		sections.add(position, section);
	}

	@Override
	public void removeQuestion(int sectionIndex, int questionIndex)
	{
		sections.get(sectionIndex).removeQuestion(questionIndex);
	}

	@Override
	public void removeSection(int position)
	{
		sections.remove(position);
	}

	/**
	 * Get the list of {@link DhqlRuleSet} objects
	 *
	 * @return list of {@link DhqlRuleSet} objects, empty if none are set
	 */
	@Override
	public List<DhqlRuleSet> getRules()
	{
		if (dhqlRuleSets == null)
		{
			if (ruleSets == null)
			{
				// The shared empty list is immutable, so adding to the list this returns throws
				// UnsupportedOperationException.
				dhqlRuleSets = Collections.emptyList();
				return dhqlRuleSets;
			}

			// Copying widens the element type to DhqlRuleSet; the copy is cached and is not
			// rebuilt if ruleSets changes later.
			dhqlRuleSets = new ArrayList<>(ruleSets);
		}

		return dhqlRuleSets;
	}

	/**
	 * Returns true if this page has any rule sets
	 *
	 * @return Whether or not the page has rules
	 */
	@Override
	public boolean hasRules()
	{
		// Goes through getRules, which never returns null and builds the cached list on first use.
		return !DhUtils.isEmpty(getRules());
	}

	/**
	 * Gets the next page based on a map of DHQL strings and values, to check against the page's RULES
	 * @return Next page object
	 */
	@Override
	public DhRuleSetPage getNextPage(Map<String, String> answerMap)
	{
		if (!hasRules())
			return null;

		// A null result passes the cast unchanged; any other result must be a DhRuleSetPage, which
		// holds when DhqlUtils returns one of the rule sets it was given.
		return (DhRuleSetPage) DhqlUtils.getDhqlRuleSetMet(getRules(), answerMap);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overridden Methods
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.title);
		dest.writeTypedList(this.sections);
		dest.writeTypedList(this.ruleSets);
	}

	protected DhEntryFormPage(Parcel in)
	{
		// Reads fields in the same order writeToParcel writes them: title, sections, then rules.
		this.title = in.readString();
		this.sections = in.createTypedArrayList(DhEntryFormFormSection.CREATOR);
		this.ruleSets = in.createTypedArrayList(DhRuleSetPage.CREATOR);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof DhEntryFormPage)) return false;

		DhEntryFormPage that = (DhEntryFormPage) o;

		// Equality and hashCode both use only title, sections and ruleSets; questions and the
		// cached rule list play no part.
		if (title != null ? !title.equals(that.title) : that.title != null) return false;
		if (sections != null ? !sections.equals(that.sections) : that.sections != null)
			return false;
		return ruleSets != null ? ruleSets.equals(that.ruleSets) : that.ruleSets == null;

	}

	@Override
	public int hashCode()
	{
		int result = title != null ? title.hashCode() : 0;
		result = 31 * result + (sections != null ? sections.hashCode() : 0);
		result = 31 * result + (ruleSets != null ? ruleSets.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		return "DhEntryFormPage{" +
				"title='" + title + '\'' +
				", sections=" + sections +
				", questions=" + questions +
				", ruleSets=" + ruleSets +
				", dhqlRuleSets=" + dhqlRuleSets +
				'}';
	}

	public static final Parcelable.Creator<DhEntryFormPage> CREATOR = new Parcelable.Creator<DhEntryFormPage>()
	{
		@Override
		public DhEntryFormPage createFromParcel(Parcel source)
		{
			return new DhEntryFormPage(source);
		}

		@Override
		public DhEntryFormPage[] newArray(int size)
		{
			return new DhEntryFormPage[size];
		}
	};

	/**
	 * Collects the title, sections and page rules; rules stay null when none are added, and
	 * getRules treats that as an empty list.
	 */
	public static final class Builder
	{

		private String title;
		private List<DhEntryFormFormSection> sections;
		private List<DhRuleSetPage> ruleSets;

		public Builder()
		{
		}

		public Builder title(String title)
		{
			this.title = title;
			return this;
		}

		public Builder addSection(DhEntryFormFormSection section)
		{
			if (this.sections == null)
				this.sections = new ArrayList<>();

			this.sections.add(section);
			return this;
		}

		public Builder addPageRule(DhRuleSetPage ruleSet)
		{
			if (ruleSets == null)
				ruleSets = new ArrayList<>();

			ruleSets.add(ruleSet);
			return this;
		}

		public DhEntryFormPage build()
		{
			// A page needs at least one addSection call, while the title is optional.
			if (sections == null)
				throw new IllegalArgumentException("Error you need to add a section to create a form");

			return new DhEntryFormPage(this);
		}
	}
}
