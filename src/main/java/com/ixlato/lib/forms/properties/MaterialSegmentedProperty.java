/*
 * Describes a segmented-control question with a list of options ("values") and a default option
 * index stored as a string ("default"), and creates a MaterialSegmentedView for it. getValues and
 * getDefaultPosition hand the view normalized values: a non-null list and an int index. Parceling
 * writes values before defaultPosition, and equality and hashing cover both fields plus the base
 * class state.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialSegmentedView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class MaterialSegmentedProperty extends BaseProperties {
    public static final String TYPE = "material_segmented";

    @Expose
    @SerializedName("default")
    private String defaultPosition;

    @Expose
    @SerializedName("values")
    private List<SelectionValue> values;

    /**
     * Lazily replaces a null list with an empty one, so callers never receive null. After the
     * first call, writeToParcel and equals see an empty list instead of null, and null and empty
     * lists do not compare equal.
     */
    public List<SelectionValue> getValues() {
        if (values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    /**
     * Parses the "default" string into an index. For example, "2" gives 2, while an empty string,
     * null or "two" gives NO_DEFAUL_POSITION. The result is not checked against the size of
     * values, so "7" returns 7 even when there are three options.
     */
    public int getDefaultPosition() {
        int position = NO_DEFAUL_POSITION;
        if (!DhUtils.isEmpty(defaultPosition)) {
            try {
                position = Integer.parseInt(this.defaultPosition);
            } catch (NumberFormatException e) {
                // not a number, keep -1
            }
        }
        return position;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity,
                                                     final BehaviorSubject<DhFormsImmutableMap> formSubject) {
        return new MaterialSegmentedView(activity, formSubject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.values);
        dest.writeString(this.defaultPosition);
    }

    public MaterialSegmentedProperty() {
    }

    protected MaterialSegmentedProperty(Parcel in) {
        super(in);
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
        this.defaultPosition = in.readString();
    }

    public static final Parcelable.Creator<MaterialSegmentedProperty> CREATOR = new Parcelable.Creator<MaterialSegmentedProperty>() {
        @Override
        public MaterialSegmentedProperty createFromParcel(Parcel source) {
            return new MaterialSegmentedProperty(source);
        }

        @Override
        public MaterialSegmentedProperty[] newArray(int size) {
            return new MaterialSegmentedProperty[size];
        }
    };

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof MaterialSegmentedProperty)) return false;
        if (!super.equals(o)) return false;

        final MaterialSegmentedProperty that = (MaterialSegmentedProperty) o;

        // Lists compare element by element, so the option order matters for equality.
        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        return defaultPosition != null ? defaultPosition.equals(that.defaultPosition) : that.defaultPosition == null;
    }

    @Override
    public int hashCode() {
        // Mixes in the same fields equals compares, each step multiplied by 31, so that equal
        // objects hash equally.
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        return result;
    }
}
