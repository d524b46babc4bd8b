/*
 * Describes a picker question configured by a hint and two string lists, values and postOptions,
 * set from JSON under the names in Keys. getQuestionView supplies the single-line picker view.
 * Parcelling writes the superclass part, then hint, values and postOptions, in the order the
 * Parcel constructor reads them. equals and hashCode extend the superclass's with these three
 * fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleLinePickerFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class ProfileSingleLinePickerProperty extends BaseProperties {

    public static final String TYPE = "SingleLinePicker";

    /**
     * These names are used by the serialization annotations below, so changing one changes which
     * JSON field fills the matching property.
     */
    public interface Keys {

        String HINT = "hint_text";
        String VALUES = "values";
        String POST_OPTIONS = "post_options";
    }

    @Expose
    @SerializedName(Keys.HINT)
    private String hint;

    public String getHint() {
        return hint;
    }

    /**
     * Unlike the multi-select property, a missing list stays null and getValues returns it as is.
     */
    @Expose
    @SerializedName(Keys.VALUES)
    private List<String> values;

    public List<String> getValues() {
        return values;
    }

    @Expose
    @SerializedName(Keys.POST_OPTIONS)
    private List<String> postOptions;

    public List<String> getPostOptions() {
        return postOptions;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new ProfileSingleLinePickerFormView(activity, answersSubject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass data must come first since the Parcel constructor calls super(in) before reading
     * hint, values and postOptions in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeStringList(this.values);
        dest.writeStringList(this.postOptions);
    }

    public ProfileSingleLinePickerProperty() {
        super();
    }

    protected ProfileSingleLinePickerProperty(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.values = in.createStringArrayList();
        this.postOptions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ProfileSingleLinePickerProperty> CREATOR = new Parcelable.Creator<ProfileSingleLinePickerProperty>() {
        @Override
        public ProfileSingleLinePickerProperty createFromParcel(Parcel source) {
            return new ProfileSingleLinePickerProperty(source);
        }

        @Override
        public ProfileSingleLinePickerProperty[] newArray(int size) {
            return new ProfileSingleLinePickerProperty[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileSingleLinePickerProperty)) return false;
        if (!super.equals(o)) return false;

        ProfileSingleLinePickerProperty that = (ProfileSingleLinePickerProperty) o;

        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        // List.equals compares element by element in order, so the same options in a different
        // order make the properties unequal.
        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        return postOptions != null ? postOptions.equals(that.postOptions) : that.postOptions == null;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, matching equals, which treats two null fields as equal.
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (postOptions != null ? postOptions.hashCode() : 0);
        return result;
    }
}
