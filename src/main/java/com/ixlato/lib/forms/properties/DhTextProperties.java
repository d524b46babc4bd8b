/*
 * Describes the plain "TextField" question. It inherits its view and parceling from
 * BaseEditTextProperty and only overrides getInputType, returning text input with sentence
 * capitalisation as the inline comment spells out.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

public class DhTextProperties extends BaseEditTextProperty {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "TextField";

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    @Override
    protected int getInputType() {
        // InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        return 16385;
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<DhTextProperties> CREATOR = new Parcelable.Creator<DhTextProperties>() {
        @Override
        public DhTextProperties createFromParcel(Parcel in) {
            // Rebuilds through the protected Parcel constructor, which reads only the base fields.
            return new DhTextProperties(in);
        }

        @Override
        public DhTextProperties[] newArray(int size) {
            return new DhTextProperties[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no fields of its own to add, so this side and the Parcel constructor both
        // defer entirely to the base class.
        super.writeToParcel(dest, flags);
    }

    /**
     * Builds an instance without a Parcel, leaving inherited fields at their defaults.
     */
    public DhTextProperties() {
    }

    protected DhTextProperties(Parcel in) {
        super(in);
    }
}
