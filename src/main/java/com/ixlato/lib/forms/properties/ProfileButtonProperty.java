/*
 * Describes a button-style profile question that has a hint and an in-app link, read from the
 * "hint" and "in_app_link" keys, and creates a ProfileButtonFormView for it. The Keys constants
 * supply the JSON names to the annotations. isAnswered is overridden so this question always
 * counts as answered. Parceling writes hint before inAppLink, and equals and hashCode cover both
 * fields plus the base state.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileButtonFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileButtonProperty extends BaseProperties {
    public static final String TYPE = "ProfileButton";

    /**
     * Holds the JSON key names in one place so the SerializedName annotations and any other code
     * using them share the same strings.
     */
    public static final class Keys {
        public static final String HINT = "hint";
        public static final String IN_APP_LINK = "in_app_link";
    }

    @Expose
    @SerializedName(Keys.HINT)
    private String hint;

    @Expose
    @SerializedName(Keys.IN_APP_LINK)
    private String inAppLink;

    public String getHint() {
        return hint;
    }

    public String getInAppLink() {
        return inAppLink;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> formSubject) {
        return new ProfileButtonFormView(activity, formSubject);
    }

    /**
     * Returns true regardless of the question passed in, including one with no stored answer, so
     * this type is never reported as unanswered.
     */
    @Override
    public boolean isAnswered(final IEntryFormQuestion question) {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        // The order (hint, then inAppLink) must match the reads in the Parcel constructor.
        dest.writeString(this.inAppLink);
    }

    public ProfileButtonProperty() {
    }

    protected ProfileButtonProperty(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.inAppLink = in.readString();
    }

    public static final Parcelable.Creator<ProfileButtonProperty> CREATOR = new Parcelable.Creator<ProfileButtonProperty>() {
        @Override
        public ProfileButtonProperty createFromParcel(Parcel source) {
            return new ProfileButtonProperty(source);
        }

        @Override
        public ProfileButtonProperty[] newArray(int size) {
            return new ProfileButtonProperty[size];
        }
    };

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileButtonProperty)) return false;
        if (!super.equals(o)) return false;

        final ProfileButtonProperty that = (ProfileButtonProperty) o;

        // Null-safe comparisons: two null hints are equal, while a null and a non-null hint are
        // not.
        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        return inAppLink != null ? inAppLink.equals(that.inAppLink) : that.inAppLink == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual 31 multiplier, so that equal
        // objects share a hash code.
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (inAppLink != null ? inAppLink.hashCode() : 0);
        return result;
    }
}
