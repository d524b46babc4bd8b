/*
 * Serves three single-select type strings with one class: it inherits all stored and parcelled
 * data from DhBaseSingleSelectProperties and builds an EntryFormSingleSelectView for each.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSingleSelectView;

import io.reactivex.subjects.BehaviorSubject;

public class DhSingleSelectProperties extends DhBaseSingleSelectProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "SingleSelectPickerPopup";
    /**
     * TYPE_1 and TYPE_2 sit beside TYPE. Nothing in this class reads any of them, so every
     * instance gets the same view whichever string a question carries.
     */
    public static final String TYPE_1 = "SingleSelectDetailPicker";
    public static final String TYPE_2 = "SingleSelectPopup";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // Builds a fresh view on each call, tied to the caller's activity and answer subject.
        return new EntryFormSingleSelectView(context, formAnswerListener);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<DhSingleSelectProperties> CREATOR = new Parcelable.Creator<DhSingleSelectProperties>() {
        @Override
        public DhSingleSelectProperties createFromParcel(Parcel in) {
            // Relies on the protected Parcel constructor, which only delegates to super.
            return new DhSingleSelectProperties(in);
        }

        @Override
        public DhSingleSelectProperties[] newArray(int size) {
            return new DhSingleSelectProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing to the parcel. Its reading side is the super call in the Parcel
        // constructor, so the two sides stay aligned only while neither adds fields.
        super.writeToParcel(dest, flags);
    }

    /**
     * No-argument constructor for building an instance without a Parcel.
     */
    public DhSingleSelectProperties() {
    }

    protected DhSingleSelectProperties(Parcel in) {
        super(in);
    }
}
