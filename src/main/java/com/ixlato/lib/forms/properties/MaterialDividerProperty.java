/*
 * Describes the "material_divider" entry: a BaseProperties with no extra fields whose
 * getQuestionView returns a MaterialDividerView, with parceling left wholly to the base class.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialDividerView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialDividerProperty extends BaseProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "material_divider";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // Hands the activity and answer subject to the divider view as is, building a new view
        // each time.
        return new MaterialDividerView(context, formAnswerListener);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<MaterialDividerProperty> CREATOR = new Parcelable.Creator<MaterialDividerProperty>() {
        @Override
        public MaterialDividerProperty createFromParcel(Parcel in) {
            // The protected Parcel constructor keeps the restored object a divider property.
            return new MaterialDividerProperty(in);
        }

        @Override
        public MaterialDividerProperty[] newArray(int size) {
            // Array factory for the Parcelable contract.
            return new MaterialDividerProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes just the base fields, matching the Parcel constructor's single super call.
        super.writeToParcel(dest, flags);
    }

    /**
     * Construction path that takes no Parcel; inherited fields stay at their defaults.
     */
    public MaterialDividerProperty() {
    }

    protected MaterialDividerProperty(Parcel in) {
        // Reads the base fields back in the order BaseProperties wrote them.
        super(in);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }
}
