/*
 * Describes the "Slider" question by reusing everything DhBaseSliderProperties stores and parcels,
 * adding only the choice of view, an EntryFormSliderView.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSliderView;

import io.reactivex.subjects.BehaviorSubject;

public class DhSliderProperties extends DhBaseSliderProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "Slider";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // The answer subject passed in goes straight to the view, which is built anew on every
        // call.
        return new EntryFormSliderView(context, formAnswerListener);
    }


    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<DhSliderProperties> CREATOR = new Parcelable.Creator<DhSliderProperties>() {
        @Override
        public DhSliderProperties createFromParcel(Parcel in) {
            // Restores through the protected Parcel constructor, so the result keeps this subclass
            // and its view.
            return new DhSliderProperties(in);
        }

        @Override
        public DhSliderProperties[] newArray(int size) {
            return new DhSliderProperties[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only what the base class writes, and the Parcel constructor reads it back through
        // super in the same way.
        super.writeToParcel(dest, flags);
    }

    /**
     * Used when an instance is built without a Parcel.
     */
    public DhSliderProperties() {
    }

    protected DhSliderProperties(Parcel in) {
        super(in);
    }

    /**
     * 0 means nothing in the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
