/*
 * Properties for a date-only picker question. They add no fields to BaseTimeProperties, so Parcel
 * handling and equality come from the parent. getQuestionView reuses EntryFormDateTimeView,
 * choosing date-only mode through DatePickerHelper.Type.DATE.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.DatePickerHelper;
import com.ixlato.lib.forms.views.EntryFormDateTimeView;

import io.reactivex.subjects.BehaviorSubject;

public class DhDateProperties extends BaseTimeProperties {

    public static final String TYPE = "DatePicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     BehaviorSubject<DhFormsImmutableMap> subject) {
        // DATE is the only thing that separates this from the date-and-time variant, which passes
        // DATE_TIME to the same view.
        return new EntryFormDateTimeView(context, subject, DatePickerHelper.Type.DATE);
    }

    public DhDateProperties() {
    }

    protected DhDateProperties(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing extra is written, so the Parcel constructor reads nothing extra either.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel via the protected constructor.
     */
    public static final Parcelable.Creator<DhDateProperties> CREATOR = new Parcelable.Creator<DhDateProperties>() {
        @Override
        public DhDateProperties createFromParcel(Parcel in) {
            return new DhDateProperties(in);
        }

        @Override
        public DhDateProperties[] newArray(int size) {
            return new DhDateProperties[size];
        }
    };
}
