/*
 * Holds the options of a single-choice question, filled from JSON by Gson through the serialized
 * names and carried between Android components as a Parcel. The default choice is stored as text
 * and turned into a number only when it is asked for. The Parcel constructor reads the four fields
 * in the same order that writeToParcel writes them, each time after the base class has handled its
 * own fields. equals and hashCode extend the base versions with the same four fields, so instances
 * that are equal also hash alike.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class DhBaseSingleSelectProperties extends BaseProperties {

    @Expose
    @SerializedName("values")
    private List<String> values;

    @Expose
    @SerializedName("default")
    private String defaultPosition;

    @Expose
    @SerializedName("unselected_text")
    private String unselectedText;

    @Expose
    @SerializedName("descriptions")
    private List<String> descriptions;

    public DhBaseSingleSelectProperties() {
    }

    protected DhBaseSingleSelectProperties(Parcel in) {
        super(in);
        // The read order must stay exactly values, default, unselected text, descriptions, as in
        // writeToParcel; changing one side without the other shifts every later field.
        values = in.createStringArrayList();
        defaultPosition = in.readString();
        unselectedText = in.readString();
        descriptions = in.createStringArrayList();
    }

    public List<String> getValues() {
        // A null list, such as from JSON without "values", is replaced once by an empty list that
        // is kept in the field, so callers can iterate it or add to it without a null check.
        if (values == null) {
            values = new ArrayList<>();
        }

        return values;
    }

    public List<String> getDescriptions() {
        // Unlike getValues, this returns null when the JSON had no descriptions.
        return descriptions;
    }

    public int getDefaultPosition() {
        int position = NO_DEFAUL_POSITION;

        // For example, "2" gives 2, while a value DhUtils.isEmpty accepts, or text such as "abc",
        // leaves NO_DEFAUL_POSITION.
        if (!DhUtils.isEmpty(defaultPosition)) {
            try {
                position = Integer.parseInt(defaultPosition);
            } catch (NumberFormatException e) {
                // not a number, no default selection
            }
        }

        return position;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhBaseSingleSelectProperties)) return false;
        if (!super.equals(o)) return false;

        DhBaseSingleSelectProperties that = (DhBaseSingleSelectProperties) o;

        if (values != null ? !values.equals(that.values) : that.values != null)
            return false;
        if (defaultPosition != null ? !defaultPosition.equals(that.defaultPosition)
                : that.defaultPosition != null)
            return false;
        if (unselectedText != null ? !unselectedText.equals(that.unselectedText)
                : that.unselectedText != null)
            return false;
        return descriptions != null ? descriptions.equals(that.descriptions)
                : that.descriptions == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null field adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        result = 31 * result + (descriptions != null ? descriptions.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(values);
        dest.writeString(defaultPosition);
        dest.writeString(unselectedText);
        dest.writeStringList(descriptions);
    }
}
