/*
 * Describes a multi-select question shown as EntryFormMultiSelectOnPageView; all of its data lives
 * in DhBaseMultiSelectProperties, since this class adds no fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormMultiSelectOnPageView;

import io.reactivex.subjects.BehaviorSubject;

public class DhMultiSelectOnPageProperties extends DhBaseMultiSelectProperties {

    public static final String TYPE = "MultiSelectPicker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormMultiSelectOnPageView(activity, answersSubject);
    }

    public DhMultiSelectOnPageProperties() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no fields of its own, only the base state goes into the Parcel, and the Parcel
        // constructor reads back only that through super(in).
        super.writeToParcel(dest, flags);
    }

    protected DhMultiSelectOnPageProperties(Parcel in) {
        super(in);
    }

    /**
     * Android rebuilds instances through this CREATOR, which hands the Parcel to the protected
     * constructor; newArray supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<DhMultiSelectOnPageProperties> CREATOR = new Parcelable.Creator<DhMultiSelectOnPageProperties>() {
        @Override
        public DhMultiSelectOnPageProperties createFromParcel(Parcel source) {
            return new DhMultiSelectOnPageProperties(source);
        }

        @Override
        public DhMultiSelectOnPageProperties[] newArray(int size) {
            return new DhMultiSelectOnPageProperties[size];
        }
    };
}
