package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for question properties. Holds the current answers, visibility and the question key, and
 * parcels them in a fixed order that subclasses extend after calling super.
 */
public abstract class BaseProperties implements IEntryQuestionProperties {


    private DhFormsImmutableMap currentAnswers;
    private boolean visible = true;
    private String key;

    public BaseProperties() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them: answers, visibility byte, key.
     * Subclass constructors call this first and then read their own fields.
     */
    protected BaseProperties(Parcel in) {
        currentAnswers = in.readParcelable(DhFormsImmutableMap.class.getClassLoader());
        visible = in.readByte() != 0;
        key = in.readString();
    }

    /**
     * Returns the raw answer stored under the given key in the additional answers.
     *
     * @param additionalAnswers     the additional answers to look the value up in
     * @param questionSummaryPrefix the key of the answer to display
     * @return the answer or an empty string
     */
    @Override
    public String getPrettyPrintAdditionalAnswer(Context context, String questionSummaryPrefix,
                                                 Map<String, String> additionalAnswers) {
        // Returns the stored value unchanged, or an empty string when the key is absent or its
        // value is empty.
        return getAnswer(questionSummaryPrefix, additionalAnswers);
    }

    /**
     * Used when display of answer needs to be changed from its raw data.
     * <p>
     * For example a time question's data is stored in epoch seconds, however to display it to the user it needs to be
     * shown as 9:15AM
     *
     * @param additionalAnswers     the additional answers so that further customization can be set
     * @param questionSummaryPrefix the key of the answer to display
     * @return the answer or an empty string
     */
    @Override
    public String getPrettyAnswer(Context context, String questionSummaryPrefix,
                                  Map<String, String> additionalAnswers) {
        // Subclasses override this to turn the raw stored value into display text. Here the raw
        // value is returned.
        return getAnswer(questionSummaryPrefix,
                new DhFormsImmutableMap(additionalAnswers));
    }


    /**
     * @param question
     * @return true if the question is answered
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion question) {

        // A question that is not required always counts as answered. A required one needs a
        // non-empty value under its own key, so null answers count as unanswered.
        return !question.isRequired()
                || !DhUtils.isEmpty(getAnswer(key, currentAnswers));
    }

    /**
     * Builds the error text for a required question the user has not answered. Falls back to
     * {@code dh_forms_complete_required_text} when the question has no required text, otherwise appends
     * {@code dh_forms_default_required_text} unless it is already contained.
     *
     * @return the requiredText
     */
    @Override
    public String getRequiredText(Context context, IEntryFormQuestion question) {
        String suffixRequiredText = question.getRequiredText();
        if (suffixRequiredText != null) {
            // Trimming makes whitespace-only text count as empty, so it falls back to the complete
            // required text.
            suffixRequiredText = suffixRequiredText.trim();
        }


        if (DhUtils.isEmpty(suffixRequiredText)) {
            suffixRequiredText = context.getString(R.string.dh_forms_complete_required_text);
        } else {
            final String baseString = context.getString(R.string.dh_forms_default_required_text);
            // Keeps the default text from being appended twice when the question text already
            // contains it.
            if (!suffixRequiredText.contains(baseString)) {
                suffixRequiredText += " " + baseString;
            }
        }

        return suffixRequiredText;
    }

    /**
     * Convenience method for getting a possible object
     *
     * @param key
     * @param reference
     * @return the answer or an empty string
     */
    protected final String getAnswer(final String key, final Map<String, String> reference) {
        // A null map, a missing key and an empty value all give an empty string, so callers never
        // receive null.
        if (reference != null) {
            final String answer = reference.get(key);
            if (!DhUtils.isEmpty(answer)) {
                return answer;
            }
        }

        return "";
    }


    /**
     * Convenience method for getting an answer of this question with the given key.
     *
     * @param key
     * @return the answer value or an empty string
     */
    @Override
    public String getAnswer(final String key) {
        return getAnswer(key, currentAnswers);
    }

    /**
     * @return the current answers of this question
     */
    @Override
    public DhFormsImmutableMap provideAnswersToForm() {
        // May be null before any answers are set, unlike getQuestionAnswers.
        return currentAnswers;
    }

    /**
     * By default all questions are shown.
     *
     * @return whether this question is visible
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Allows a parent view to set whether a question is shown to the user or not based on other questions.
     *
     * @param show whether this question should be visible.
     */
    @Override
    public void setVisible(boolean show) {
        this.visible = show;
    }


    @Override
    public void setQuestionAnswers(DhFormsImmutableMap immutableMap) {
        // Keeps only the entry under this question's key and drops answers to other questions. The
        // key must be set before this is called.
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put(key, immutableMap.get(key));
        currentAnswers = new DhFormsImmutableMap(tempMap);
    }


    @Override
    public DhFormsImmutableMap getQuestionAnswers() {
        // Null is replaced with the empty map so callers need no null check.
        return currentAnswers == null ? DhFormsImmutableMap.EMPTY : currentAnswers;
    }


    public void setCurrentAnswers(Map<String, String> currentAnswers) {
        this.currentAnswers = new DhFormsImmutableMap(currentAnswers);
    }

    /**
     * The key that identifies this question.
     *
     * @param key
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, or subclass fields will be
        // read from the wrong positions.
        dest.writeParcelable(currentAnswers, flags);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(key);
    }

    @Override
    public String[] getAdditionalColumnHeaders() {
        // Null means this question contributes no extra columns.
        return null;
    }

    @Override
    public String[] getAdditionalColumnKeys() {
        return null;
    }


    @Override
    public String getKey() {
        return key;
    }

    /**
     * @param o
     * @return true if this object equals the other object.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseProperties)) return false;

        final BaseProperties that = (BaseProperties) o;

        // Equality covers visibility, answers and key, the same fields hashCode uses.
        if (visible != that.visible) return false;
        if (currentAnswers != null ? !currentAnswers.equals(that.currentAnswers) : that.currentAnswers != null)
            return false;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    /**
     * The hashcode calculation.
     *
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects have equal hash codes.
        int result = currentAnswers != null ? currentAnswers.hashCode() : 0;
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseProperties{");
        sb.append("currentAnswers=").append(currentAnswers);
        sb.append(", visible=").append(visible);
        sb.append(", key='").append(key).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
