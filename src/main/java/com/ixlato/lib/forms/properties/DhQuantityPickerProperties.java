/*
 * Describes the standard quantity picker question. It inherits its settings and parceling from
 * BaseQuantityPickerProperties and supplies EntryFormQuantityPickerView as its view. A type string
 * and a Parcelable creator complete it. It adds no fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormQuantityPickerView;

import io.reactivex.subjects.BehaviorSubject;

public class DhQuantityPickerProperties extends BaseQuantityPickerProperties {

    public static final String TYPE = "QuantityPicker";
    /**
     * Unparceling delegates to the protected constructor, which reads in the parent's order.
     */
    public static final Parcelable.Creator<DhQuantityPickerProperties> CREATOR = new Parcelable.Creator<DhQuantityPickerProperties>() {
        @Override
        public DhQuantityPickerProperties createFromParcel(final Parcel in) {
            return new DhQuantityPickerProperties(in);
        }

        @Override
        public DhQuantityPickerProperties[] newArray(final int size) {
            return new DhQuantityPickerProperties[size];
        }
    };

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        // Each call builds a new picker view that shares the answers subject. The horizontal
        // variant differs only in the view it builds.
        return new EntryFormQuantityPickerView(activity, answersSubject);
    }

    // region Android
    // region Constructor(s)
    public DhQuantityPickerProperties() {
    }
    // endregion
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // No extra fields exist, so the parent's write is the whole parcel.
        super.writeToParcel(dest, flags);
    }

    protected DhQuantityPickerProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
