/*
 * Describes the "material_date_time_picker" question, the date-and-time twin of
 * MaterialDatePickerProperty. It has the same base class and the same view class, and only the
 * DATE_TIME mode passed to MaterialTimePickerView differs. All parceled data belongs to
 * BaseTimeProperties.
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
 * Adds no fields; what it stores is whatever BaseTimeProperties declares.
 */
public class MaterialDateTimePickerProperty extends BaseTimeProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "material_date_time_picker";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // Same view as MaterialDatePickerProperty. Only the last argument differs, DATE_TIME here
        // and DATE there, so that argument alone separates the two question types.
        return new MaterialTimePickerView(context, formAnswerListener, DatePickerHelper.Type.DATE_TIME);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<MaterialDateTimePickerProperty> CREATOR = new Parcelable.Creator<MaterialDateTimePickerProperty>() {
        @Override
        public MaterialDateTimePickerProperty createFromParcel(Parcel in) {
            // Restores via the protected Parcel constructor, so the object stays this type and
            // keeps asking for DATE_TIME.
            return new MaterialDateTimePickerProperty(in);
        }

        @Override
        public MaterialDateTimePickerProperty[] newArray(int size) {
            // Array factory required by the Parcelable contract.
            return new MaterialDateTimePickerProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates fully to the base class, matching the Parcel constructor, which also only
        // calls super.
        super.writeToParcel(dest, flags);
    }

    /**
     * Used for building without a Parcel, with base fields left at their defaults.
     */
    public MaterialDateTimePickerProperty() {
    }

    protected MaterialDateTimePickerProperty(Parcel in) {
        // Reads the base fields in the order the base class wrote them.
        super(in);
    }

    @Override
    public int describeContents() {
        // 0 flags that there are no file descriptors in the parcel.
        return 0;
    }
}
