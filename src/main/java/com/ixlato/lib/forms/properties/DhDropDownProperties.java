/*
 * Configures a dropdown question: its option list, a default selection and placeholder text shown
 * when nothing is picked. Unlike DhBaseSingleSelectProperties, the default arrives from JSON as an
 * int parsed by Gson, and getValues may return null. Parcel reading and writing use the same field
 * order, equals and hashCode cover all three fields, and Keys mirrors their JSON names.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormDropDownView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class DhDropDownProperties extends BaseProperties {

    public static final String TYPE = "DropdownPicker";

    @Expose
    @SerializedName("values")
    private List<String> values;

    @Expose
    @SerializedName("default")
    private int defaultSelection;

    @Expose
    @SerializedName("unselected_text")
    private String unselectedText;

    public List<String> getValues() {
        // Returned as stored, so null when the JSON had no "values".
        return values;
    }

    public int getDefaultSelection() {
        return defaultSelection;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     BehaviorSubject<DhFormsImmutableMap> subject) {
        return new EntryFormDropDownView(context, subject);
    }

    public DhDropDownProperties() {
    }

    protected DhDropDownProperties(Parcel in) {
        super(in);
        values = in.createStringArrayList();
        // The order must match writeToParcel: list, int, then string.
        defaultSelection = in.readInt();
        unselectedText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(values);
        dest.writeInt(defaultSelection);
        dest.writeString(unselectedText);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhDropDownProperties)) return false;
        if (!super.equals(o)) return false;

        DhDropDownProperties that = (DhDropDownProperties) o;

        // The int is compared first, before the list and string checks.
        if (defaultSelection != that.defaultSelection) return false;
        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        return unselectedText != null ? unselectedText.equals(that.unselectedText)
                : that.unselectedText == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        // The int selection is mixed in as its own hash.
        result = 31 * result + defaultSelection;
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Parcelable.Creator<DhDropDownProperties> CREATOR = new Parcelable.Creator<DhDropDownProperties>() {
        @Override
        public DhDropDownProperties createFromParcel(Parcel in) {
            return new DhDropDownProperties(in);
        }

        @Override
        public DhDropDownProperties[] newArray(int size) {
            return new DhDropDownProperties[size];
        }
    };

    /**
     * Matches the SerializedName strings on the fields, for code that works with raw keys.
     */
    public final static class Keys {

        public static final String VALUES = "values";
        public static final String DEFAULT = "default";
        public static final String UNSELECTED_TEXT = "unselected_text";
    }
}
