/*
 * Properties for a combined date and time picker question. They add no fields of their own, so
 * Parcel contents and equality are those of BaseTimeProperties. getQuestionView passes
 * DatePickerHelper.Type.DATE_TIME to the same EntryFormDateTimeView that the date-only type uses.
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

public class DhDateTimeProperties extends BaseTimeProperties {

    public static final String TYPE = "DateTimePicker";

    public DhDateTimeProperties() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     BehaviorSubject<DhFormsImmutableMap> subject) {
        // The mode argument is all that sets this apart from the date-only properties.
        return new EntryFormDateTimeView(context, subject, DatePickerHelper.Type.DATE_TIME);
    }

    protected DhDateTimeProperties(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only parent fields are written, matching the constructor, which only calls super.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Recreates instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<DhDateTimeProperties> CREATOR = new Parcelable.Creator<DhDateTimeProperties>() {
        @Override
        public DhDateTimeProperties createFromParcel(Parcel in) {
            return new DhDateTimeProperties(in);
        }

        @Override
        public DhDateTimeProperties[] newArray(int size) {
            return new DhDateTimeProperties[size];
        }
    };
}
