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
 * The actual entry dhForm
 */
public class DhEntryForm implements IEntryForm
{

	/**
	 * EMPTY has null pages; getFirstPage and getPages handle that.
	 */
	public static final DhEntryForm EMPTY = new DhEntryForm();

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Holds the indexs that were looked at starting from 0
	 */
	@Expose
	@SerializedName(Keys.PAGE_HISTORY)
	private List<String> pageHistory;
	@Expose
	@SerializedName(Keys.PAGES)
	private List<DhEntryFormPage> pages;
	@Expose
	@SerializedName(Keys.ON_FIRST_PAGE)
	private boolean onFirstPage;
	@Expose
	@SerializedName(Keys.ON_LAST_PAGE)
	private boolean onLastPage;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private DhEntryForm(List<String> pageHistory, List<DhEntryFormPage> pages, boolean onFirstPage, boolean onLastPage) {
		this.pageHistory = pageHistory;
		this.pages = pages;
		this.onFirstPage = onFirstPage;
		this.onLastPage = onLastPage;
	}

	private DhEntryForm(Builder builder) {
		this(builder.pages);
	}

	public DhEntryForm(List<DhEntryFormPage> pages) {
		// this() must run first to seed history with "0" before handleOnePage reads pages. A
		// single page is both first and last. pages must be non-null here.
		this();
		this.pages = pages;
		handleOnePage();
	}

	public DhEntryForm() {
		onFirstPage = true;
		onLastPage = false;
		pageHistory = new ArrayList<>();
		//Initialize our history
		pageHistory.add(String.valueOf(0));
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void handleOnePage()
	{
		if (pages.size() == 1)
		{
			onLastPage = true;
			onFirstPage = true;
		}
	}

	@Override
	public boolean isFirstPage()
	{
		return onFirstPage;
	}

	@Override
	public boolean isLastPage()
	{
		return onLastPage;
	}

	@Override
	public IEntryFormPage getFirstPage()
	{
		if (pages == null || pages.size() == 0)
			return null;

		return pages.get(0);
	}

	/**
	 * Called when restarting the dhForm, in this case when after reset questions to get to the initial page
	 */
	@Override
	public void resetForm()
	{
		pageHistory = new ArrayList<>();
		//Initialize our history
		pageHistory.add(String.valueOf(0));
		onFirstPage = true;
		onLastPage = false;
		handleOnePage();
	}

	//dhForm methods
	@Override
	public IEntryFormPage getNextPage(DhRuleSetPage nextPage)
	{
		//No rule page given, move on to the following page
		if (nextPage == null)
		{
			//The page is the last
			if (getIndex() == (pages.size() - 1))
			{
				//Set the end boolean
				onLastPage = true;
				// History is left unchanged, so getIndex still points at the last page.
				return null;
			}
			else
			{
				// With 3 pages at index 1, the next page is 2 and onLastPage becomes true.
				final int page = getIndex() + 1;
				//Set the end boolean
				onLastPage = page == pages.size() - 1;
				//Set a boolean based on the first page
				onFirstPage = false;
				//Record the page in the history
				pageHistory.add(String.valueOf(page));
				return pages.get(getIndex());
			}
		}
		else
		{
			final String page = nextPage.getDestination();
			onFirstPage = false;

			// An empty destination ends the form instead of jumping.
			if (DhUtils.isEmpty(page))
			{
				//Set the end boolean
				onLastPage = true;
				return null;
			}
			else
			{
				//Record the destination in the history
				pageHistory.add(nextPage.getDestination());
				onLastPage = getIndex() == pages.size() - 1;

				// The destination is taken as a page index; one outside pages throws
				// IndexOutOfBoundsException.
				return pages.get(getIndex());
			}
		}
	}


	@Override
	public void setPage(Map<String, String> answers, int index)
	{
		// Replays navigation from page 0 with the given answers so the history matches the rule
		// jumps. It stops at the requested index, at the last page, or when a step returns null,
		// so an index skipped by rules is never reached.
		resetForm();
		int i = getIndex();

		//Walk forward from the first page until the requested index or the last page is reached
		IEntryFormPage page = pages.get(i);

		while (page != null && index != i && !isLastPage())
		{
			if (page.hasRules())
			{
				page = getNextPage(page.getNextPage(answers));
			}
			else
			{
				page = getNextPage(null);
			}

			i = getIndex();
		}

	}

	/**
	 * Called when a user hits the back button
	 *
	 * @return the Previous page if the user is on index 0 then its null
	 */
	@Override
	public IEntryFormPage getPreviousPage()
	{
		// At index 0 nothing changes.
		if (getIndex() == 0)
			return null;

		// Dropping the top entry makes the previous entry current.
		pageHistory.remove(pageHistory.size() - 1);
		int index = getIndex();
		onLastPage = false;
		onFirstPage = index == 0;

		return pages.get(index);
	}

	@Override
	public List<IEntryFormPage> getPages()
	{
		if (pages == null)
			return Collections.emptyList();

		// Returns a copy, so callers cannot change the form's page list.
		return new ArrayList<>(pages);
	}

	/**
	 * Get the current index of the form
	 *
	 * @return current index of the dhForm
	 */
	@Override
	public int getIndex()
	{
		// The last history entry is the current page. Entries are parsed as integers, so rule
		// destinations must be decimal page indexes or this throws NumberFormatException.
		if (pageHistory.size() == 0)
			return 0;

		return Integer.parseInt(pageHistory.get(pageHistory.size() - 1));
	}

	@Override
	public int getViewedPagesCount()
	{
		// Counts the initial entry, so a fresh form reports 1.
		return pageHistory.size();
	}

	@Override
	public IEntryForm deepCopy()
	{
		// History is copied but the page list is shared with the copy.
		return new DhEntryForm(pageHistory != null ? new ArrayList<>(pageHistory) : null, pages, isFirstPage(), isLastPage());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order must match the read order in DhEntryForm(Parcel).
		dest.writeStringList(this.pageHistory);
		dest.writeTypedList(this.pages);
		dest.writeByte(this.onFirstPage ? (byte) 1 : (byte) 0);
		dest.writeByte(this.onLastPage ? (byte) 1 : (byte) 0);
	}

	protected DhEntryForm(Parcel in)
	{
		this.pageHistory = in.createStringArrayList();
		this.pages = in.createTypedArrayList(DhEntryFormPage.CREATOR);
		this.onFirstPage = in.readByte() != 0;
		this.onLastPage = in.readByte() != 0;
	}

	@Override
	public String toString()
	{
		return "DhEntryForm{" +
				"pageHistory=" + pageHistory +
				", pages=" + pages +
				", onFirstPage=" + onFirstPage +
				", onLastPage=" + onLastPage +
				'}';
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public interface Keys
	{
		String PAGE_HISTORY = "page_history";
		String PAGES = "pages";
		String ON_FIRST_PAGE = "on_first_page";
		String ON_LAST_PAGE = "on_last_page";
	}

	public static final class Builder
	{
		private List<DhEntryFormPage> pages;

		public Builder()
		{
		}

		public Builder addPage(DhEntryFormPage page)
		{
			if (pages == null)
				pages = new ArrayList<>();

			this.pages.add(page);
			return this;
		}

		public DhEntryForm build()
		{
			// At least one addPage call is required.
			if (pages == null)
				throw new IllegalArgumentException("Error you need a page to create the form call addPage");

			return new DhEntryForm(this);
		}

	}

	public static final Parcelable.Creator<DhEntryForm> CREATOR = new Parcelable.Creator<DhEntryForm>()
	{
		@Override
		public DhEntryForm createFromParcel(Parcel source)
		{
			return new DhEntryForm(source);
		}

		@Override
		public DhEntryForm[] newArray(int size)
		{
			return new DhEntryForm[size];
		}
	};
}
