/*
 * Describes a single-select list question configured by two string lists, displayOptions and
 * postOptions, set from JSON under the names in Keys. getQuestionView supplies the single-select
 * widget view. Parcelling writes the superclass part, then displayOptions and postOptions, in the
 * order the Parcel constructor reads them. equals and hashCode extend the superclass's with both
 * lists.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleSelectListWidgetFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class ProfileSingleSelectListProperty extends BaseProperties {

    public static final String TYPE = "ProfileSingleSelectList";

    /**
     * Names used by the serialization annotations below; changing one changes which JSON field
     * fills the matching list.
     */
    public static final class Keys {
        public static final String DISPLAY_OPTIONS = "display_options";
        public static final String POST_OPTIONS = "post_options";
    }

    /**
     * Protected rather than private, so subclasses in the package or elsewhere can read or replace
     * the lists directly; both stay null if the JSON omits them, and the getters return them
     * unchanged.
     */
    @Expose
    @SerializedName(Keys.DISPLAY_OPTIONS)
    protected List<String> displayOptions;

    @Expose
    @SerializedName(Keys.POST_OPTIONS)
    protected List<String> postOptions;

    public List<String> getDisplayOptions() {
        return displayOptions;
    }

    public List<String> getPostOptions() {
        return postOptions;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new ProfileSingleSelectListWidgetFormView(activity, answersSubject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first because the Parcel constructor calls super(in) before reading
        // the two lists in this same order.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.displayOptions);
        dest.writeStringList(this.postOptions);
    }

    public ProfileSingleSelectListProperty() {
        super();
    }

    protected ProfileSingleSelectListProperty(Parcel in) {
        super(in);
        // Reads back the lists in the order writeToParcel wrote them.
        this.displayOptions = in.createStringArrayList();
        this.postOptions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ProfileSingleSelectListProperty> CREATOR = new Parcelable.Creator<ProfileSingleSelectListProperty>() {
        @Override
        public ProfileSingleSelectListProperty createFromParcel(Parcel source) {
            return new ProfileSingleSelectListProperty(source);
        }

        @Override
        public ProfileSingleSelectListProperty[] newArray(int size) {
            return new ProfileSingleSelectListProperty[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileSingleSelectListProperty)) return false;
        if (!super.equals(o)) return false;

        ProfileSingleSelectListProperty that = (ProfileSingleSelectListProperty) o;

        // Lists are compared element by element in order, so reordered options make two properties
        // unequal.
        if (displayOptions != null ? !displayOptions.equals(that.displayOptions) : that.displayOptions != null)
            return false;
        return postOptions != null ? postOptions.equals(that.postOptions) : that.postOptions == null;

    }

    @Override
    public int hashCode() {
        // Null lists add 0, matching equals, which treats two nulls as equal.
        int result = super.hashCode();
        result = 31 * result + (displayOptions != null ? displayOptions.hashCode() : 0);
        result = 31 * result + (postOptions != null ? postOptions.hashCode() : 0);
        return result;
    }
}
