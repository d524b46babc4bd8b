/*
 * Describes the "material_date_picker" question: a BaseTimeProperties whose only addition is the
 * view it builds, a MaterialTimePickerView set to date mode. Parcel writing and reading both go
 * entirely through the base class.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.DatePickerHelper;
import com.ixlato.lib.forms.views.material.MaterialTimePickerView;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Inherits every stored field from BaseTimeProperties. MaterialDateTimePickerProperty has the same
 * shape, so a field added to the base class reaches both.
 */
public class MaterialDatePickerProperty extends BaseTimeProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "material_date_picker";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // Shares MaterialTimePickerView with MaterialDateTimePickerProperty. Only the last
        // argument differs, DatePickerHelper.Type.DATE here and DATE_TIME there, so that argument
        // alone separates the two question types.
        return new MaterialTimePickerView(context, formAnswerListener, DatePickerHelper.Type.DATE);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<MaterialDatePickerProperty> CREATOR = new Parcelable.Creator<MaterialDatePickerProperty>() {
        @Override
        public MaterialDatePickerProperty createFromParcel(Parcel in) {
            // Goes through the protected Parcel constructor, keeping the subclass, and so the DATE
            // mode, after a round trip.
            return new MaterialDatePickerProperty(in);
        }

        // Array factory that the Parcelable contract needs for typed arrays.
        @Override
        public MaterialDatePickerProperty[] newArray(int size) {
            return new MaterialDatePickerProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only base fields are written, and the Parcel constructor reads them back through super,
        // so the two sides match.
        super.writeToParcel(dest, flags);
    }

    /**
     * Creates an instance without a Parcel, with inherited fields kept at their defaults.
     */
    public MaterialDatePickerProperty() {
    }

    protected MaterialDatePickerProperty(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors in the parcel.
        return 0;
    }
}
