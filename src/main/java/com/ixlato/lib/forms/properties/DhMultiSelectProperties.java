/*
 * Describes a multi-select question. It takes its stored settings and its parcel layout from
 * DhBaseMultiSelectProperties. It adds two type strings, a Parcelable creator and the choice of
 * EntryFormMultiSelectView as the view for the question. It writes no fields of its own, so the
 * parent's write order is the whole parcel format.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormMultiSelectView;

import io.reactivex.subjects.BehaviorSubject;

public class DhMultiSelectProperties extends DhBaseMultiSelectProperties {

    public static final String TYPE = "MultiSelectPickerPopup";
    /**
     * A second type string kept beside TYPE; both are declared on this one class.
     */
    public static final String TYPE_1 = "MultiSelectPopup";

    /**
     * Unparceling goes through the protected Parcel constructor, which reads fields in the order
     * the parent wrote them.
     */
    public static final Parcelable.Creator<DhMultiSelectProperties> CREATOR = new Parcelable.Creator<DhMultiSelectProperties>() {
        @Override
        public DhMultiSelectProperties createFromParcel(final Parcel in) {
            return new DhMultiSelectProperties(in);
        }

        @Override
        public DhMultiSelectProperties[] newArray(final int size) {
            return new DhMultiSelectProperties[size];
        }
    };

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        // Each call creates a fresh view and passes it the shared answers subject.
        return new EntryFormMultiSelectView(activity, answersSubject);
    }

    // region Android
    // region Constructor(s)
    public DhMultiSelectProperties() {
    }
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only the parent's fields exist, so delegating writes everything.
        super.writeToParcel(dest, flags);
    }

    protected DhMultiSelectProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
    // endregion
}
