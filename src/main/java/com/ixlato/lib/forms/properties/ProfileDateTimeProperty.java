/*
 * Binds the "ProfileDateTimePicker" question type to a ProfileDateTimeFormView that picks both
 * date and time. It shares BaseTimeProperties with ProfileDateProperty and differs only in the
 * DatePickerHelper.Type passed to the view. All parceling is delegated to the superclass.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.DatePickerHelper;
import com.ixlato.lib.forms.views.ProfileDateTimeFormView;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileDateTimeProperty extends BaseTimeProperties {
    public static final String TYPE = "ProfileDateTimePicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> formSubject) {
        // DATE_TIME makes the shared view ask for a time as well as a date. Otherwise this class
        // matches the date-only property.
        return new ProfileDateTimeFormView(activity, formSubject, DatePickerHelper.Type.DATE_TIME);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the superclass fields, which keeps it in step with the Parcel
        // constructor that only calls super.
        super.writeToParcel(dest, flags);
    }

    public ProfileDateTimeProperty() {
    }

    protected ProfileDateTimeProperty(Parcel in) {
        super(in);
    }

    /**
     * A class-specific CREATOR is needed so that unparceled objects are rebuilt as this type
     * rather than as the date-only one.
     */
    public static final Parcelable.Creator<ProfileDateTimeProperty> CREATOR = new Parcelable.Creator<ProfileDateTimeProperty>() {
        @Override
        public ProfileDateTimeProperty createFromParcel(Parcel source) {
            return new ProfileDateTimeProperty(source);
        }

        @Override
        public ProfileDateTimeProperty[] newArray(int size) {
            return new ProfileDateTimeProperty[size];
        }
    };
}
