/*
 * A single-line entry question that differs from ProfileSingleLineNumberProperty only by allowing
 * any text, not just numbers; its view and parcelled data come from
 * BaseProfileSingleLineTextProperty.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileSingleLineTextProperty extends BaseProfileSingleLineTextProperty {

    public static final String TYPE = "SingleLineText";

    /**
     * Fixed by the class and not parcelled, so it is kept only because CREATOR rebuilds this exact
     * subclass.
     */
    @Override
    public boolean isNumberOnly() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ProfileSingleLineTextProperty() {
        super();
    }

    protected ProfileSingleLineTextProperty(Parcel in) {
        super(in);
    }

    /**
     * Builds this subclass so free-text entry is kept after parcelling.
     */
    public static final Parcelable.Creator<ProfileSingleLineTextProperty> CREATOR = new Parcelable.Creator<ProfileSingleLineTextProperty>() {
        @Override
        public ProfileSingleLineTextProperty createFromParcel(Parcel source) {
            return new ProfileSingleLineTextProperty(source);
        }

        @Override
        public ProfileSingleLineTextProperty[] newArray(int size) {
            return new ProfileSingleLineTextProperty[size];
        }
    };
}
