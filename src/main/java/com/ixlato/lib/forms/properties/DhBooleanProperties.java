/*
 * Configures a two-state question: the texts for its on and off states and an int default meant to
 * be UNCHECKED or CHECKED. getQuestionView builds an EntryFormBooleanView on the shared subject.
 * CREATOR rebuilds instances through the Parcel constructor, which reads the fields in the order
 * writeToParcel writes them. Keys mirrors the JSON names of the fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormBooleanView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DhBooleanProperties extends BaseProperties {

    public static final int UNCHECKED = 0;

    public static final int CHECKED = 1;

    public static final String TYPE = "Boolean";

    @Expose
    @SerializedName("on_text")
    private String onText;

    @Expose
    @SerializedName("off_text")
    private String offText;

    /**
     * Gson maps "default" straight to an int; when it is missing the field stays 0, the same as
     * UNCHECKED.
     */
    @Expose
    @SerializedName("default")
    private int defaultValue;

    public String getOnText() {
        return onText;
    }

    public String getOffText() {
        return offText;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     BehaviorSubject<DhFormsImmutableMap> subject) {
        // The view is given only the activity and the subject; it receives no reference to these
        // properties here.
        return new EntryFormBooleanView(context, subject);
    }

    public DhBooleanProperties() {
    }

    protected DhBooleanProperties(Parcel in) {
        super(in);
        onText = in.readString();
        offText = in.readString();
        // Must follow the write order of writeToParcel: on text, off text, then the int.
        defaultValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(onText);
        dest.writeString(offText);
        dest.writeInt(defaultValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhBooleanProperties)) return false;
        if (!super.equals(o)) return false;

        DhBooleanProperties that = (DhBooleanProperties) o;

        if (defaultValue != that.defaultValue) return false;
        if (onText != null ? !onText.equals(that.onText) : that.onText != null) return false;
        return offText != null ? offText.equals(that.offText) : that.offText == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onText != null ? onText.hashCode() : 0);
        result = 31 * result + (offText != null ? offText.hashCode() : 0);
        // The int default is added as its own hash value.
        result = 31 * result + defaultValue;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel, and newArray to size
     * typed arrays.
     */
    public static final Parcelable.Creator<DhBooleanProperties> CREATOR = new Parcelable.Creator<DhBooleanProperties>() {
        @Override
        public DhBooleanProperties createFromParcel(Parcel in) {
            return new DhBooleanProperties(in);
        }

        @Override
        public DhBooleanProperties[] newArray(int size) {
            return new DhBooleanProperties[size];
        }
    };

    /**
     * These strings equal the SerializedName values on the fields above, so code that reads raw
     * maps can use the same keys.
     */
    public static final class Keys {
        public static final String ON_TEXT = "on_text";
        public static final String OFF_TEXT = "off_text";
        public static final String DEFAULT_VALUE = "default";
    }
}
