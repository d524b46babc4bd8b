/*
 * Describes a form question edited through EntryFormHoursMinutesView, with three optional label
 * texts read from JSON by Gson through the exposed, renamed fields. getHintText picks one of those
 * labels for the view, and getPrettyAnswer formats the stored numeric answer as hours and minutes
 * through HourMinutesHelper. The Parcel constructor, writeToParcel, equals and hashCode all cover
 * the base state plus the same three strings.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormHoursMinutesView;
import com.ixlato.lib.forms.views.HourMinutesHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public class DhHoursMinutesProperties extends BaseProperties {
    public static final String TYPE = "HoursMinutesEntry";

    @Expose
    @SerializedName("hint_text")
    private String hintText;

    @Expose
    @SerializedName("placeholder")
    private String placeholder;

    @Expose
    @SerializedName("unselected_text")
    private String unselectedText;

    /**
     * Returns the first label that DhUtils.isEmpty does not reject, checking hintText, then
     * unselectedText, then placeholder; for hintText "" and unselectedText "Pick a time" it
     * returns "Pick a time", while placeholder is returned unchecked, so the result can still be
     * empty or null.
     */
    public String getHintText() {
        if (!DhUtils.isEmpty(hintText))
            return hintText;
        if (!DhUtils.isEmpty(unselectedText))
            return unselectedText;

        return placeholder;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormHoursMinutesView(activity, answersSubject);
    }

    public DhHoursMinutesProperties() {}

    @Override
    public String getPrettyAnswer(Context context, String key, Map<String, String> answers) {
        try {
            // A null or non-numeric stored answer makes parseLong throw NumberFormatException,
            // which is caught so the method returns an empty string instead of failing.
            long milliseconds = Long.parseLong(super.getPrettyAnswer(context, key, answers));
            int hours = HourMinutesHelper.getHours(milliseconds);
            int mins = HourMinutesHelper.getMins(milliseconds);
            return HourMinutesHelper.printTime(context, hours, mins);
        } catch (NumberFormatException e) {

        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written after the base state in the order hintText, placeholder,
        // unselectedText, and the Parcel constructor reads them in that same order; reordering one
        // side alone would put each string into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hintText);
        dest.writeString(this.placeholder);
        dest.writeString(this.unselectedText);
    }

    protected DhHoursMinutesProperties(Parcel in) {
        super(in);
        this.hintText = in.readString();
        this.placeholder = in.readString();
        this.unselectedText = in.readString();
    }

    public static final Parcelable.Creator<DhHoursMinutesProperties> CREATOR = new Parcelable.Creator<DhHoursMinutesProperties>() {
        @Override
        public DhHoursMinutesProperties createFromParcel(Parcel source) {
            return new DhHoursMinutesProperties(source);
        }

        @Override
        public DhHoursMinutesProperties[] newArray(int size) {
            return new DhHoursMinutesProperties[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhHoursMinutesProperties)) return false;
        // Base-class state must match before the three labels are compared, with null matching
        // only null.
        if (!super.equals(o)) return false;

        DhHoursMinutesProperties that = (DhHoursMinutesProperties) o;

        if (hintText != null ? !hintText.equals(that.hintText) : that.hintText != null)
            return false;
        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
            return false;
        return unselectedText != null ? unselectedText.equals(that.unselectedText) : that.unselectedText == null;

    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in the same three fields equals compares, with null
        // counted as 0, so equal objects get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (hintText != null ? hintText.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        return result;
    }
}
