/*
 * Describes a quantity picker laid out horizontally. It takes all its settings and its parcel
 * format from BaseQuantityPickerProperties and only picks EntryFormHorizontalQuantityPickerView as
 * its view. It adds a type string and a Parcelable creator. It has no fields of its own.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormHorizontalQuantityPickerView;

import io.reactivex.subjects.BehaviorSubject;

public class DhQuantityPickerHorizontalProperties extends BaseQuantityPickerProperties {

    public static final String TYPE = "HorizontalQuantityPicker";

    /**
     * Recreates instances through the protected Parcel constructor, which reads in the parent's
     * order.
     */
    public static final Parcelable.Creator<DhQuantityPickerHorizontalProperties> CREATOR = new Parcelable.Creator<DhQuantityPickerHorizontalProperties>() {
        @Override
        public DhQuantityPickerHorizontalProperties createFromParcel(final Parcel in) {
            return new DhQuantityPickerHorizontalProperties(in);
        }

        @Override
        public DhQuantityPickerHorizontalProperties[] newArray(final int size) {
            return new DhQuantityPickerHorizontalProperties[size];
        }
    };

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        // Each call creates a new horizontal picker view that shares the answers subject. This
        // view choice is the only thing that differs from DhQuantityPickerProperties.
        return new EntryFormHorizontalQuantityPickerView(activity, answersSubject);
    }

    // region Android
    // region Constructor(s)
    public DhQuantityPickerHorizontalProperties() {
    }
    // endregion
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The class stores no fields of its own, so the parent's write covers everything the
        // Parcel constructor reads.
        super.writeToParcel(dest, flags);
    }

    protected DhQuantityPickerHorizontalProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
