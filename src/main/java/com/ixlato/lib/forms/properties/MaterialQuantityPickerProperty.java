/*
 * Binds the "material_quantity_picker" question type to a MaterialQuantityPickerView. All
 * configuration and parcel state lives in BaseQuantityPickerProperties, so this class only
 * supplies the view and delegates parceling to the superclass.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialQuantityPickerView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialQuantityPickerProperty extends BaseQuantityPickerProperties {
    public static final String TYPE = "material_quantity_picker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity,
                                                     final BehaviorSubject<DhFormsImmutableMap> formSubject) {
        return new MaterialQuantityPickerView(activity, formSubject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields of its own are added. The Parcel constructor therefore reads only what the
        // superclass wrote, and the two must stay in step if a field is ever added here.
        super.writeToParcel(dest, flags);
    }

    public MaterialQuantityPickerProperty() {
    }

    protected MaterialQuantityPickerProperty(Parcel in) {
        super(in);
    }

    /**
     * A per-class CREATOR is needed so that unparceling rebuilds this subclass rather than the
     * base type.
     */
    public static final Parcelable.Creator<MaterialQuantityPickerProperty> CREATOR = new Parcelable.Creator<MaterialQuantityPickerProperty>() {
        @Override
        public MaterialQuantityPickerProperty createFromParcel(Parcel source) {
            return new MaterialQuantityPickerProperty(source);
        }

        @Override
        public MaterialQuantityPickerProperty[] newArray(int size) {
            return new MaterialQuantityPickerProperty[size];
        }
    };
}
