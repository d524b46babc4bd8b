/*
 * Binds the "ProfileDatePicker" question type to a ProfileDateTimeFormView in date-only mode.
 * Timing configuration and parcel state come from BaseTimeProperties, so parceling only delegates
 * to the superclass. It differs from ProfileDateTimeProperty only in the DatePickerHelper.Type
 * passed to the view.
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

public class ProfileDateProperty extends BaseTimeProperties {
    public static final String TYPE = "ProfileDatePicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> formSubject) {
        // DATE makes the shared date/time view pick a date only. The time-enabled variant passes
        // DATE_TIME instead.
        return new ProfileDateTimeFormView(activity, formSubject, DatePickerHelper.Type.DATE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No extra fields are written, so the Parcel constructor must likewise only call super.
        super.writeToParcel(dest, flags);
    }

    public ProfileDateProperty() {
    }

    protected ProfileDateProperty(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProfileDateProperty> CREATOR = new Parcelable.Creator<ProfileDateProperty>() {
        @Override
        public ProfileDateProperty createFromParcel(Parcel source) {
            return new ProfileDateProperty(source);
        }

        @Override
        public ProfileDateProperty[] newArray(int size) {
            return new ProfileDateProperty[size];
        }
    };
}
