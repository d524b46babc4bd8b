/*
 * Describes the "material_description" question. It extends BaseProperties with no fields of its
 * own and only chooses a MaterialDescriptionView to show it.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialDescriptionView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialDescriptionProperty extends BaseProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "material_description";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // Builds a new view per call, passing on the activity and the answer subject unchanged.
        return new MaterialDescriptionView(context, formAnswerListener);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<MaterialDescriptionProperty> CREATOR = new Parcelable.Creator<MaterialDescriptionProperty>() {
        @Override
        public MaterialDescriptionProperty createFromParcel(Parcel in) {
            // Uses the protected Parcel constructor, so the type, and with it the view choice,
            // survives parceling.
            return new MaterialDescriptionProperty(in);
        }

        @Override
        public MaterialDescriptionProperty[] newArray(int size) {
            // Returns a sized array, as the Parcelable contract requires.
            return new MaterialDescriptionProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only BaseProperties data is written, and the Parcel constructor reads the same data back
        // through super.
        super.writeToParcel(dest, flags);
    }

    /**
     * Creates an instance without a Parcel.
     */
    public MaterialDescriptionProperty() {
    }

    protected MaterialDescriptionProperty(Parcel in) {
        // Must read exactly what the base writeToParcel wrote, which super handles.
        super(in);
    }

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors in the parcel.
        return 0;
    }
}
