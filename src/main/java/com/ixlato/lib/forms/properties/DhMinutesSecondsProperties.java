/*
 * Describes a question answered as minutes and seconds through EntryFormMinutesSecondsView, with
 * one optional hint text read from JSON by Gson. getPrettyAnswer formats the stored numeric answer
 * through MinutesSecondsHelper, and the Parcelable, equals and hashCode members cover the base
 * state plus the hint.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormMinutesSecondsView;
import com.ixlato.lib.forms.views.MinutesSecondsHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public class DhMinutesSecondsProperties extends BaseProperties {

    public static final String TYPE = "MinutesSecondsEntry";
    /**
     * Holding the key as a compile-time constant lets the SerializedName annotation use it, and
     * other classes can read the same name.
     */
    public final static class Keys {
        public final static String HINT_TEXT = "hint_text";
    }

    @Expose
    @SerializedName(Keys.HINT_TEXT)
    private String hintText;

    public String getHintText() {
        return hintText;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormMinutesSecondsView(activity, answersSubject);
    }

    public DhMinutesSecondsProperties() {}

    @Override
    public String getPrettyAnswer(Context context, String key, Map<String, String> answers) {
        try {
            // The base pretty answer is parsed as a long and passed to MinutesSecondsHelper for
            // its minute and second parts; a null or non-numeric answer throws
            // NumberFormatException, which is caught so an empty string is returned.
            long milliseconds = Long.parseLong(super.getPrettyAnswer(context, key, answers));
            int mins = MinutesSecondsHelper.getMins(milliseconds);
            int secs = MinutesSecondsHelper.getSeconds(milliseconds);
            return MinutesSecondsHelper.getFormattedTime(context, mins, secs);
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
        super.writeToParcel(dest, flags);
        // The hint follows the base state, matching the single readString after super(in).
        dest.writeString(this.hintText);
    }

    protected DhMinutesSecondsProperties(Parcel in) {
        super(in);
        this.hintText = in.readString();
    }

    public static final Parcelable.Creator<DhMinutesSecondsProperties> CREATOR = new Parcelable.Creator<DhMinutesSecondsProperties>() {
        @Override
        public DhMinutesSecondsProperties createFromParcel(Parcel source) {
            return new DhMinutesSecondsProperties(source);
        }

        @Override
        public DhMinutesSecondsProperties[] newArray(int size) {
            return new DhMinutesSecondsProperties[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhMinutesSecondsProperties)) return false;
        // Base state must match before the hint is compared, with null matching only null.
        if (!super.equals(o)) return false;

        DhMinutesSecondsProperties that = (DhMinutesSecondsProperties) o;

        return hintText != null ? hintText.equals(that.hintText) : that.hintText == null;

    }

    @Override
    public int hashCode() {
        // Adds the hint to the base hash, null counting as 0, in step with equals.
        int result = super.hashCode();
        result = 31 * result + (hintText != null ? hintText.hashCode() : 0);
        return result;
    }
}
