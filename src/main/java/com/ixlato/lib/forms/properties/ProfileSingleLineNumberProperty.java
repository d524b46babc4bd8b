/*
 * A single-line entry question that differs from ProfileSingleLineTextProperty only by reporting
 * number-only input; its view and parcelled data come from BaseProfileSingleLineTextProperty.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileSingleLineNumberProperty extends BaseProfileSingleLineTextProperty {

    public static final String TYPE = "SingleLineNumber";

    /**
     * Fixed by the class and not parcelled, so a restored object gets the same value because
     * CREATOR rebuilds this exact subclass.
     */
    @Override
    public boolean isNumberOnly() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ProfileSingleLineNumberProperty() {
        super();
    }

    protected ProfileSingleLineNumberProperty(Parcel in) {
        super(in);
    }

    /**
     * Builds this subclass so the number-only behaviour is kept after parcelling.
     */
    public static final Parcelable.Creator<ProfileSingleLineNumberProperty> CREATOR = new Parcelable.Creator<ProfileSingleLineNumberProperty>() {
        @Override
        public ProfileSingleLineNumberProperty createFromParcel(Parcel source) {
            return new ProfileSingleLineNumberProperty(source);
        }

        @Override
        public ProfileSingleLineNumberProperty[] newArray(int size) {
            return new ProfileSingleLineNumberProperty[size];
        }
    };
}
