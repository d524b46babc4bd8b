/*
 * Describes a text-entry question whose "type" key selects the Android keyboard flags and whose
 * range keys supply numeric bounds through overrides of BaseEditTextProperty. getQuestionView
 * passes getInputType into the MaterialTextFieldView it creates, and getRangeMax, getRangeMin and
 * the include-equal flags report the raw JSON bounds to the base class. Parceling writes
 * inputType, both bounds, then both flags, and the Parcel constructor reads them in that order.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialTextFieldView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialTextFieldProperty extends BaseEditTextProperty {
    public static final String TYPE = "material_text_field";
    private static final String INPUT_TEXT = "text";
    private static final String INPUT_NUMBER = "integer";
    private static final String INPUT_DECIMAL = "decimal";
    private static final String INPUT_PHONE = "phone";
    private static final String INPUT_EMAIL = "email";

    @Expose
    @SerializedName("type")
    private String inputType;

    /**
     * Boxed Double, so it is null when the JSON omits "range_high". This is distinct from a bound
     * of 0.
     */
    @Expose
    @SerializedName("range_high")
    private Double rangeHigh;

    @Expose
    @SerializedName("range_low")
    private Double rangeLow;

    /**
     * Primitive flag, so it stays false when the key is absent.
     */
    @Expose
    @SerializedName("range_high_equal_to")
    private boolean rangeHighEqualTo;

    @Expose
    @SerializedName("range_low_equal_to")
    private boolean rangeLowEqualTo;

    /**
     * Each of these checks compares inputType exactly against one fixed key. At most one of them
     * can be true, and all are false for null or unknown strings.
     */
    public boolean isPhone() {
        return DhUtils.equals(INPUT_PHONE, inputType);
    }

    public boolean isEmail() {
        return DhUtils.equals(INPUT_EMAIL, inputType);
    }

    public boolean isInteger() {
        return DhUtils.equals(INPUT_NUMBER, inputType);
    }

    public boolean isDecimal() {
        return DhUtils.equals(INPUT_DECIMAL, inputType);
    }

    public boolean isText() {
        return DhUtils.equals(INPUT_TEXT, inputType);
    }

    @Override
    public Double getRangeMax() {
        return rangeHigh;
    }

    @Override
    public boolean includeEqualToMax() {
        return rangeHighEqualTo;
    }

    @Override
    public Double getRangeMin() {
        return rangeLow;
    }

    @Override
    public boolean includeEqualToMin() {
        return rangeLowEqualTo;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity,
                                                     final BehaviorSubject<DhFormsImmutableMap> formSubject) {
        return new MaterialTextFieldView(activity, formSubject, getInputType());
    }

    /**
     * Checks run in a fixed order and the first match wins. For example, "decimal" gives a signed
     * number keyboard that also allows a decimal point, so "-3.5" can be typed. "integer" drops
     * the decimal flag, and "phone" and "email" get their own classes. Anything unrecognized,
     * including null, gets the same sentence-capitalized text keyboard as "text".
     */
    @Override
    protected int getInputType() {
        if (isDecimal()) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (isInteger()) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        } else if (isPhone()) {
            return InputType.TYPE_CLASS_PHONE;
        } else if (isEmail()) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (isText()) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.inputType);
        // writeValue records a type tag with the value, so null bounds survive the round trip. The
        // matching readValue calls in the constructor must use the same order.
        dest.writeValue(this.rangeHigh);
        dest.writeValue(this.rangeLow);
        // Booleans are stored as bytes 1 and 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.rangeHighEqualTo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rangeLowEqualTo ? (byte) 1 : (byte) 0);
    }

    public MaterialTextFieldProperty() {
    }

    protected MaterialTextFieldProperty(Parcel in) {
        super(in);
        this.inputType = in.readString();
        this.rangeHigh = (Double) in.readValue(Double.class.getClassLoader());
        this.rangeLow = (Double) in.readValue(Double.class.getClassLoader());
        this.rangeHighEqualTo = in.readByte() != 0;
        this.rangeLowEqualTo = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MaterialTextFieldProperty> CREATOR = new Parcelable.Creator<MaterialTextFieldProperty>() {
        @Override
        public MaterialTextFieldProperty createFromParcel(Parcel source) {
            return new MaterialTextFieldProperty(source);
        }

        @Override
        public MaterialTextFieldProperty[] newArray(int size) {
            return new MaterialTextFieldProperty[size];
        }
    };
}
