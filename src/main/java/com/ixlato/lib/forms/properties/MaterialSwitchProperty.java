/*
 * Describes an on/off switch question and the format its answer is reported in, chosen by the
 * "type" JSON key, and creates a MaterialSwitchView for it. getType reduces the stored key to one
 * of the two ReportType strings, and TRUE_INTEGER and FALSE_INTEGER give the 1 and 0 values for
 * the integer format. Parceling adds only the raw type string after the base fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialSwitchView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialSwitchProperty extends BaseProperties {
    public static final int TRUE_INTEGER = 1;
    public static final int FALSE_INTEGER = 0;
    public static final String TYPE = "material_switch";

    /**
     * An annotation type used only as a holder for the two allowed report-type strings.
     */
    public @interface ReportType {

        String BOOLEAN = "boolean";
        String INTEGER = "integer";
    }

    @Expose
    @SerializedName("type")
    private String type;


    /**
     * Only an exact "integer" match selects INTEGER. Null, an empty string or any other value,
     * such as "Integer", falls back to BOOLEAN.
     */
    public String getType() {
        if(DhUtils.equals(type, ReportType.INTEGER)) {
            return ReportType.INTEGER;
        }

        return ReportType.BOOLEAN;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity,
                                                     final BehaviorSubject<DhFormsImmutableMap> formSubject) {
        return new MaterialSwitchView(activity, formSubject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The raw type string is parceled, not the normalized getType result, so a null type stays
        // null after a round trip.
        dest.writeString(this.type);
    }

    public MaterialSwitchProperty() {
    }

    protected MaterialSwitchProperty(Parcel in) {
        super(in);
        this.type = in.readString();
    }

    public static final Parcelable.Creator<MaterialSwitchProperty> CREATOR = new Parcelable.Creator<MaterialSwitchProperty>() {
        @Override
        public MaterialSwitchProperty createFromParcel(Parcel source) {
            return new MaterialSwitchProperty(source);
        }

        @Override
        public MaterialSwitchProperty[] newArray(int size) {
            return new MaterialSwitchProperty[size];
        }
    };
}
