/*
 * Describes a form question whose answer is entered through EntryFormHorizontalHoursMinutesView
 * and shown back as formatted hours and minutes. getQuestionView builds the input view on the
 * shared answers subject, getPrettyAnswer turns the stored numeric answer into display text
 * through HourMinutesHelper, and the Parcelable members carry only the base class state, since
 * this class declares no fields of its own.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormHorizontalHoursMinutesView;
import com.ixlato.lib.forms.views.HourMinutesHelper;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public class DhHoursMinutesHorizontalProperties extends BaseProperties {
    public static final String TYPE = "HorizontalHoursMinutesEntry";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormHorizontalHoursMinutesView(activity, answersSubject);
    }

    public DhHoursMinutesHorizontalProperties() {}

    @Override
    public String getPrettyAnswer(Context context, String key, Map<String, String> answers) {
        try {
            // The base class's pretty answer is parsed as a whole number; a null or non-numeric
            // answer, such as "1h", makes parseLong throw NumberFormatException, and the method
            // then falls through to an empty string.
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
        // Only the base state is written, so the Parcel constructor must read nothing beyond
        // super(in).
        super.writeToParcel(dest, flags);
        //nothing else to write
    }

    protected DhHoursMinutesHorizontalProperties(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DhHoursMinutesHorizontalProperties> CREATOR = new Parcelable.Creator<DhHoursMinutesHorizontalProperties>() {
        @Override
        public DhHoursMinutesHorizontalProperties createFromParcel(Parcel source) {
            return new DhHoursMinutesHorizontalProperties(source);
        }

        @Override
        public DhHoursMinutesHorizontalProperties[] newArray(int size) {
            return new DhHoursMinutesHorizontalProperties[size];
        }
    };
}
