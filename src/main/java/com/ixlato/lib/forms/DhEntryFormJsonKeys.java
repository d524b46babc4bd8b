/*
 * String constants naming the JSON fields that Gson binds, through @SerializedName, onto the page
 * and question model fields.
 */
package com.ixlato.lib.forms;

public class DhEntryFormJsonKeys
{

	public static final String ENTRY_FORM = "entry_form";

	public static final String SECTIONS = "sections";

	public static final String API_REPRESENTATION_KEY = "api_representation_key";

	public static final String QUESTIONS = "questions";

	/**
	 * Shared by pages and questions; each binds its own rule list under this one name.
	 */
	public static final String RULES = "rules";

	public static final String TYPE = "type";

	public static final String KEY = "key";

	public static final String TEXT = "text";

	public static final String SHOW = "show";

	public static final String QUESTION = "question";

	public static final String IS_REQUIRED = "is_required";

	public static final String REQUIRED_TEXT = "required_text";

	public static final String DESCRIPTIONS = "descriptions";

	public static final String VALUES = "values";

	public static final String COLORS = "colors";

	public static final String IMAGES = "images";

	public static final String DEFAULT = "default";

	public static final String HIGH_SCALE = "high_scale";

	public static final String LOW_SCALE = "low_scale";

	public static final String SUB_TITLE = "sub_title";

	/**
	 * DhEntryFormQuestion keeps this value as a raw JsonElement rather than binding it to a typed
	 * class.
	 */
	public static final String PROPERTIES = "properties";

	public static final String EXPANDED = "expanded";

	public static final String EXPANDABLE = "expandable";

	/**
	 * Bound to a String field, which isEditable reads as true when absent or empty.
	 */
	public static final String EDITABLE = "editable";

	public static final String UNSELECTED_TEXT = "unselected_text";

	public static final String TITLE = "title";

}
