/*
 * Gives the "SingleSelectPicker" question type its own view: everything it stores and parcels
 * comes from DhBaseSingleSelectProperties, and only getQuestionView, which builds an
 * EntryFormSingleSelectOnPageView, is its own.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSingleSelectOnPageView;

import io.reactivex.subjects.BehaviorSubject;

public class DhSingleSelectOnPageProperties extends DhBaseSingleSelectProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "SingleSelectPicker";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // This view class is the only behaviour that sets it apart from DhSingleSelectProperties,
        // which extends the same base class.
        return new EntryFormSingleSelectOnPageView(context, formAnswerListener);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<DhSingleSelectOnPageProperties> CREATOR = new Parcelable.Creator<DhSingleSelectOnPageProperties>() {
        @Override
        public DhSingleSelectOnPageProperties createFromParcel(Parcel in) {
            // Goes through the protected Parcel constructor, so the restored object is this
            // subclass and keeps building its own view.
            return new DhSingleSelectOnPageProperties(in);
        }

        @Override
        public DhSingleSelectOnPageProperties[] newArray(int size) {
            return new DhSingleSelectOnPageProperties[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class has no fields of its own, so only the base class writes here. The Parcel
        // constructor likewise reads only through super, which keeps both sides in step.
        super.writeToParcel(dest, flags);
    }

    /**
     * Lets instances be built without a Parcel, with every inherited field left at its default.
     */
    public DhSingleSelectOnPageProperties() {
    }

    protected DhSingleSelectOnPageProperties(Parcel in) {
        super(in);
    }
}
