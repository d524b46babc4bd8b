/*
 * Holds the settings of a multi-select question: the selectable values, optional descriptions and
 * the text to show when nothing is selected. The stored answer is a JSON string array;
 * getPrettyAnswer reads it through the base lookup and formatAnswer turns it into display text.
 * The Parcel constructor and writeToParcel share one order after the base fields.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DhBaseMultiSelectProperties extends BaseProperties implements IEntryQuestionProperties {

    @SerializedName("values")
    private
    @Expose
    List<String> values;

    @SerializedName("unselected_text")
    private
    @Expose
    String unselectedText;

    @SerializedName("descriptions")
    private
    @Expose
    List<String> descriptions;

    public DhBaseMultiSelectProperties() {
    }

    /**
     * @return list of values or an empty list never null.
     */
    public List<String> getValues() {
        // The new list is stored in the field, so callers that add to the returned list change
        // this object. This also affects equals, which treats null and empty differently.
        if (values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    /**
     * Unlike getValues, this can return null.
     */
    public List<String> getDescriptions() {
        return descriptions;
    }

    /**
     * The text to show when no items are selected.
     *
     * @return the text to show in the 'no selection' state.
     */
    public String getUnselectedText() {
        return unselectedText;
    }

    @Override
    public String getPrettyAnswer(final Context context, final String key, final Map<String, String> additionalAnswers) {
        // The base lookup yields "" for a missing answer, so formatAnswer always receives a
        // non-null string.
        return formatAnswer(super.getPrettyAnswer(context, key, additionalAnswers));
    }


    /**
     * Static so that callers without an instance can format a raw answer: it parses the JSON array
     * through DhFormUtils and passes a newline separator and the list to
     * SelectionValue.prettyPrintDisplay.
     */
    public static String formatAnswer(final String answer) {
        final List<String> allAnswerRequiredOptions = DhFormUtils.convertJsonStringArrayToList(answer);
        return SelectionValue.prettyPrintDisplay("\n", allAnswerRequiredOptions);
    }

    /**
     * @param o
     * @return true if this object equals the other object.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof DhBaseMultiSelectProperties)) return false;
        // Base state must match first; then values, unselected text and descriptions are compared.
        if (!super.equals(o)) return false;

        final DhBaseMultiSelectProperties that = (DhBaseMultiSelectProperties) o;

        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        if (unselectedText != null ? !unselectedText.equals(that.unselectedText) : that.unselectedText != null)
            return false;
        return descriptions != null ? descriptions.equals(that.descriptions) : that.descriptions == null;
    }

    /**
     * The hashcode calculation.
     *
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so objects that are equal also hash alike.
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        result = 31 * result + (descriptions != null ? descriptions.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        // Order must match the protected Parcel constructor: values, unselected text,
        // descriptions.
        super.writeToParcel(dest, flags);
        dest.writeStringList(values);
        dest.writeString(unselectedText);
        dest.writeStringList(descriptions);
    }

    /**
     * Reads in the order writeToParcel writes. A null list written by writeStringList comes back
     * as null, not empty.
     */
    protected DhBaseMultiSelectProperties(final Parcel in) {
        super(in);
        values = in.createStringArrayList();
        unselectedText = in.readString();
        descriptions = in.createStringArrayList();
    }
}
