/*
 * Models one form question, built from JSON by Gson, by the Builder or from a Parcel.
 * getProperties returns the properties object, or a lazily created DhDefaultProperties when none
 * was set, and getQuestionView delegates view creation to it. Question-level rules are kept as
 * DhRuleSetQuestion entries and handed out through a cached copy typed to DhqlRuleSet. The
 * editable flag is stored as text and read by isEditable. Two questions are equal when their type
 * and key match.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.properties.DhDefaultProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public final class DhEntryFormQuestion implements IEntryFormQuestion
{
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Keys
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final String TAG = DhEntryFormQuestion.class.getCanonicalName();
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private ArrayList<DhqlRuleSet> dhqlRuleSets;
	@Expose
	@SerializedName(DhEntryFormJsonKeys.TYPE)
	private String type;
	@Expose
	@SerializedName(DhEntryFormJsonKeys.QUESTION)
	private String question;
	@Expose
	@SerializedName(DhEntryFormJsonKeys.SUB_TITLE)
	private String subtitle;
	@Expose
	@SerializedName(DhEntryFormJsonKeys.KEY)
	private String key;
	@Expose
	@SerializedName(DhEntryFormJsonKeys.REQUIRED_TEXT)
	private String requiredText;
	@Expose
	@SerializedName(DhEntryFormJsonKeys.IS_REQUIRED)
	private boolean isRequired;
	/**
	 * Question-level rules; getRules copies them into dhqlRuleSets the first time it is called.
	 */
	@Expose
	@SerializedName(DhEntryFormJsonKeys.RULES)
	protected ArrayList<DhRuleSetQuestion> ruleSets;

	/**
	 * Kept as text: isEditable treats null or empty as true and otherwise uses
	 * Boolean.parseBoolean, so any value other than a case-insensitive "true" means not editable.
	 */
	@Expose
	@SerializedName(DhEntryFormJsonKeys.EDITABLE)
	private String editable;

	@Expose
	@SerializedName(DhEntryFormJsonKeys.API_REPRESENTATION_KEY)
	private String apiRepresentationKey;

	/**
	 * This class never converts this raw JSON itself; propertiesObj is set by the Builder, by
	 * setProperties or from a Parcel.
	 */
	@Expose
	@SerializedName(DhEntryFormJsonKeys.PROPERTIES)
	private JsonElement propertiesJson;
	private IEntryQuestionProperties propertiesObj;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private DhEntryFormQuestion(Builder builder) {
		this.type = builder.type;
		this.question = builder.question;
		this.subtitle = builder.subtitle;
		this.key = builder.key;
		this.requiredText = builder.requiredText;
		this.isRequired = builder.isRequired;
		this.propertiesJson = builder.propertiesJson;
		this.propertiesObj = builder.propertiesObj;
		this.ruleSets = builder.ruleSets;
		this.editable = builder.editable;
		this.apiRepresentationKey = builder.apiRepresentationKey;
	}

	/**
	 * Leaves every field at its Java default, so getRules returns null and isEditable returns true
	 * until the fields are filled.
	 */
	public DhEntryFormQuestion() {}

	/**
	 * Static factory that returns a new Builder; it shares the class name but is a method, not a
	 * constructor.
	 */
	public static Builder DhEntryFormQuestion()
	{
		return new Builder();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Get the DhEntryForm server type of this question
	 *
	 * @return the question type
	 */
	@Override
	public String getTypeString()
	{
		return type;
	}


	@Override
	public String getQuestionText()
	{
		return question;
	}


	@Override
	public String getSubtitle()
	{
		return subtitle;
	}

	/**
	 * Get the key of this question
	 *
	 * @return the key
	 */
	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public String getApiRepresentationKey()
	{
		return apiRepresentationKey;
	}


	@Override
	public boolean isRequired()
	{
		return isRequired;
	}


	@Override
	public String getRequiredText()
	{
		return requiredText;
	}


	public JsonElement getPropertiesJson()
	{
		return propertiesJson;
	}


	@Override
	public IEntryQuestionProperties getProperties()
	{
		if (this.propertiesObj == null)
		{
			// Created once and kept, so later calls and writeToParcel see the same default object.
			this.propertiesObj = new DhDefaultProperties();
		}

		return this.propertiesObj;
	}


	@Override
	public ArrayList<DhqlRuleSet> getRules()
	{
		if (dhqlRuleSets == null)
		{
			// Unlike DhEntryFormPage.getRules, this returns null rather than an empty list when
			// there are no rules, so callers must check hasRules or test for null first.
			if (ruleSets == null)
				return null;

			// Copied once; later changes to ruleSets do not reach the cached list.
			dhqlRuleSets = new ArrayList<>(ruleSets);
		}

		return dhqlRuleSets;
	}


	@Override
	public boolean hasRules()
	{
		// Reads ruleSets directly rather than building the cached list.
		return ruleSets != null && ruleSets.size() > 0;
	}

	/**
	 * Get the view for the DhEntryForm field to place in the view holder
	 *
	 * @param activity {@link AppCompatActivity} to be passed to views
	 * @return Question view based on properties
	 */
	@Override
	public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity
			, BehaviorSubject<DhFormsImmutableMap> answerSubject)
	{
		// Goes through getProperties, so a question with no properties gets its view from
		// DhDefaultProperties.
		return getProperties().getQuestionView(activity, answerSubject);
	}


	/**
	 * Package-private, so only code in com.ixlato.lib.forms can replace the properties after
	 * construction.
	 */
	void setProperties(IEntryQuestionProperties properties)
	{
		this.propertiesObj = properties;
	}

	@Override
	public void setRequired(boolean isRequired)
	{
		this.isRequired = isRequired;
	}


	@Override
	public boolean isEditable()
	{
		// Example: null or "" gives true, "TRUE" gives true, and "false" or "yes" gives false.
		return DhUtils.isEmpty(editable) || Boolean.parseBoolean(editable);

	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overridden Methods
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Requires the exact same class; questions with the same type and key are equal whatever
		// their text, rules or properties.
		if (o == null || getClass() != o.getClass()) return false;

		DhEntryFormQuestion that = (DhEntryFormQuestion) o;

		if (key != null ? !key.equals(that.key) : that.key != null) return false;
		return type != null ? type.equals(that.type) : that.type == null;

	}

	@Override
	public int hashCode()
	{
		// Hashes only type and key, matching equals.
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (key != null ? key.hashCode() : 0);
		return result;
	}

	@Override
	public String toString()
	{
		return "DhEntryFormQuestion{" +
				"type='" + type + '\'' +
				", question='" + question + '\'' +
				", subtitle='" + subtitle + '\'' +
				", key='" + key + '\'' +
				", apiRepresentationKey='" + apiRepresentationKey + '\'' +
				", requiredText='" + requiredText + '\'' +
				", isRequired=" + isRequired +
				", editable='" + editable + '\'' +
				", propertiesJson=" + propertiesJson +
				'}';
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.type);
		dest.writeString(this.question);
		dest.writeString(this.subtitle);
		dest.writeString(this.key);
		dest.writeString(this.requiredText);
		dest.writeByte(this.isRequired ? (byte) 1 : (byte) 0);
		// If getProperties was never called, this may still be null; Parcel writes a null marker,
		// and after reading, getProperties supplies the default.
		dest.writeParcelable(this.propertiesObj, flags);
		dest.writeTypedList(this.ruleSets);
		// The Parcel constructor must read the fields in exactly this order, with editable and
		// apiRepresentationKey last.
		dest.writeString(editable);
		dest.writeString(apiRepresentationKey);
	}

	protected DhEntryFormQuestion(Parcel in)
	{
		this.type = in.readString();
		this.question = in.readString();
		this.subtitle = in.readString();
		this.key = in.readString();
		this.requiredText = in.readString();
		this.isRequired = in.readByte() != 0;
		// Uses the interface's class loader to resolve the concrete properties class recorded in
		// the parcel.
		this.propertiesObj = in.readParcelable(IEntryQuestionProperties.class.getClassLoader());
		this.ruleSets = in.createTypedArrayList(DhRuleSetQuestion.CREATOR);
		this.editable = in.readString();
		this.apiRepresentationKey = in.readString();
	}

	public static final Parcelable.Creator<DhEntryFormQuestion> CREATOR = new Parcelable.Creator<DhEntryFormQuestion>()
	{
		@Override
		public DhEntryFormQuestion createFromParcel(Parcel source)
		{
			return new DhEntryFormQuestion(source);
		}

		@Override
		public DhEntryFormQuestion[] newArray(int size)
		{
			return new DhEntryFormQuestion[size];
		}
	};

	public static final class Builder
	{

		private ArrayList<DhRuleSetQuestion> ruleSets;
		private JsonElement propertiesJson;
		private IEntryQuestionProperties propertiesObj;
		private String requiredText;
		private boolean isRequired;
		private String subtitle;
		private String question;
		private String type;
		private String key;
		private String apiRepresentationKey;
		private String editable;

		public Builder()
		{
		}

		/**
		 * Type and key are set only here, and they are the fields equals and hashCode compare;
		 * building again gives a new question that shares this builder's ruleSets list.
		 */
		public DhEntryFormQuestion build(String type, String key)
		{
			this.type = type;
			this.key = key;

			return new DhEntryFormQuestion(this);
		}

		public Builder question(String question)
		{
			this.question = question;

			return this;
		}

		public Builder subtitle(String subtitle)
		{
			this.subtitle = subtitle;

			return this;
		}

		public Builder requiredText(String requiredText)
		{
			this.requiredText = requiredText;
			return this;
		}

		public Builder isRequired(boolean isRequired)
		{
			this.isRequired = isRequired;
			return this;
		}

		public Builder propertiesJson(JsonElement propertiesJson)
		{
			this.propertiesJson = propertiesJson;
			return this;
		}

		public Builder properties(IEntryQuestionProperties properties)
		{
			this.propertiesObj = properties;
			return this;
		}

		public Builder ruleSets(ArrayList<DhRuleSetQuestion> ruleSets)
		{
			// Stores the given list itself, so a later addRule appends to that same list.
			this.ruleSets = ruleSets;
			return this;
		}

		public Builder addRule(DhRuleSetQuestion ruleSet)
		{
			if (ruleSets == null)
				ruleSets = new ArrayList<>();

			ruleSets.add(ruleSet);

			return this;
		}

		public Builder editable(boolean isEditable)
		{
			// Stored as "true" or "false", which isEditable parses back.
			this.editable = String.valueOf(isEditable);

			return this;
		}

		public Builder apiRepresentationKey(String key)
		{
			this.apiRepresentationKey = key;

			return this;
		}
	}
}
