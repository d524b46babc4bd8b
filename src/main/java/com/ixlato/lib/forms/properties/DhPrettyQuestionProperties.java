/*
 * Describes a display question that carries a subtitle, a description and a description body. The
 * three values are read by Gson under the JSON keys subtitle, description and description_body.
 * The class reports itself answered in every case, and builds an EntryFormPrettyQuestionView for
 * display. equals, hashCode and the parcel code each cover these three strings after the parent's
 * state. The parcel write and read must follow the same order.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormPrettyQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DhPrettyQuestionProperties extends BaseProperties {

    public static final String TYPE = "PrettyQuestion";

    public static final Parcelable.Creator<DhPrettyQuestionProperties> CREATOR = new Parcelable.Creator<DhPrettyQuestionProperties>() {

        // Unparceling goes through the protected constructor, which reads the three strings after
        // the parent's data.
        @Override
        public DhPrettyQuestionProperties createFromParcel(final Parcel in) {
            return new DhPrettyQuestionProperties(in);
        }

        @Override
        public DhPrettyQuestionProperties[] newArray(final int size) {
            return new DhPrettyQuestionProperties[size];
        }
    };

    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("description_body")
    private String descriptionBody;

    /**
     * Returns null when the JSON had no subtitle and nothing else set it.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionBody() {
        return descriptionBody;
    }

    /**
     * Each call builds a new view that shares the answers subject.
     */
    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormPrettyQuestionView(activity, answersSubject);
    }

    // region Android
    // region Constructor(s)
    public DhPrettyQuestionProperties() {
    }
    // endregion
    // endregion

    // region Overrides
    @Override
    public boolean equals(final Object o) {
        // A reference to itself short-circuits to equal before any field is compared.
        if (this == o) {
            return true;
        }
        // The check is instanceof, not getClass(), so a subclass instance can pass this test.
        if (!(o instanceof DhPrettyQuestionProperties)) {
            return false;
        }
        // Parent state must match first; only then are the three strings compared.
        if (!super.equals(o)) {
            return false;
        }

        final DhPrettyQuestionProperties that = (DhPrettyQuestionProperties) o;

        // Each string is compared null-safely. Two nulls are equal, while null against "x" is not.
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        // The result is the descriptionBody comparison, because the earlier fields already
        // matched.
        return descriptionBody != null ? descriptionBody.equals(that.descriptionBody) : that.descriptionBody == null;

    }

    @Override
    public int hashCode() {
        // This starts from the parent's hash so that objects equal under equals also hash alike.
        int result = super.hashCode();
        // Uses the usual multiply-by-31 chain; a null field adds 0. For example, with a parent
        // hash of 1 and a subtitle "a" (hash 97), result becomes 31*1+97 = 128.
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (descriptionBody != null ? descriptionBody.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isAnswered(final IEntryFormQuestion question) {
        // Returns true regardless of the question or any stored answer, so no input is needed.
        return true;
    }
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The parent is written first and the three strings follow in a fixed order. The
        // constructor below reads them in the same order, so reordering one side alone would swap
        // the values on read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.descriptionBody);
    }

    protected DhPrettyQuestionProperties(final Parcel in) {
        super(in);
        // The strings are read back in write order: subtitle, description, descriptionBody. Null
        // values are preserved by writeString/readString.
        this.subtitle = in.readString();
        this.description = in.readString();
        this.descriptionBody = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
