/*
 * A quantity-picker question that adds no fields to BaseQuantityPickerProperties and only chooses
 * ProfileQuantityPickerFormView as its view. Parcelling is left entirely to the superclass, and
 * CREATOR rebuilds this subclass so the chosen view survives a parcel round trip.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileQuantityPickerFormView;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileQuantityPickerProperty extends BaseQuantityPickerProperties {

    public static final String TYPE = "ProfileQuantityPicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new ProfileQuantityPickerFormView(activity, answersSubject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing of its own to write; any field added here must be written after super and read after
     * super(in) in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ProfileQuantityPickerProperty() {
        super();
    }

    protected ProfileQuantityPickerProperty(Parcel in) {
        super(in);
    }

    /**
     * Must construct this class rather than the superclass, otherwise getQuestionView would return
     * a different view after unparcelling.
     */
    public static final Parcelable.Creator<ProfileQuantityPickerProperty> CREATOR = new Parcelable.Creator<ProfileQuantityPickerProperty>() {
        @Override
        public ProfileQuantityPickerProperty createFromParcel(Parcel source) {
            return new ProfileQuantityPickerProperty(source);
        }

        @Override
        public ProfileQuantityPickerProperty[] newArray(int size) {
            return new ProfileQuantityPickerProperty[size];
        }
    };
}
