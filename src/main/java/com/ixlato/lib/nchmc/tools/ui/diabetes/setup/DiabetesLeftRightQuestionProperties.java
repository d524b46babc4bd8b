/*
 * Describes a single-line numeric question shown by EntryFormLeftRightQuestionView. It adds an
 * optional image name, a unit label and an optional numeric range, all read from JSON through
 * Gson. Range bounds are kept as strings and converted to Double only when requested. All six
 * fields are appended to the parcel after the base state, in a fixed order that the Parcel
 * constructor reads back.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DiabetesLeftRightQuestionProperties extends BaseEditTextProperty {
    /**
     * Drawable resource name that the view resolves by name; an empty or unknown name hides the
     * icon.
     */
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("unit")
    private String unit;
    @Expose
    @SerializedName("range_min")
    private String rangeMin;
    @Expose
    @SerializedName("range_max")
    private String rangeMax;
    /**
     * Returned by includeEqualToMax; it stays false when the JSON omits equal_to_max.
     */
    @Expose
    @SerializedName("equal_to_max")
    private boolean equalToMax;
    @Expose
    @SerializedName("equal_to_min")
    private boolean equalToMin;


    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        return new EntryFormLeftRightQuestionView(activity, answerSubject, getInputType());
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public boolean isBordered() {
        return false;
    }

    public String getImage() {
        return image;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public Double getRangeMin() {
        if (DhUtils.isEmpty(rangeMin)) {
            return null;
        }

        return Double.parseDouble(rangeMin);
    }

    @Override
    public Double getRangeMax() {
        if (DhUtils.isEmpty(rangeMax)) {
            return null;
        }

        return Double.parseDouble(rangeMax);
    }

    @Override
    public boolean includeEqualToMax() {
        return equalToMax;
    }

    @Override
    public boolean includeEqualToMin() {
        return equalToMin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.image);
        dest.writeString(this.unit);
        dest.writeString(this.rangeMin);
        dest.writeString(this.rangeMax);
        dest.writeByte(this.equalToMax ? (byte) 1 : (byte) 0);
        dest.writeByte(this.equalToMin ? (byte) 1 : (byte) 0);
    }

    public DiabetesLeftRightQuestionProperties() {
    }

    /**
     * Reads the base state first, then the same six fields in write order; any non-zero byte
     * counts as true.
     */
    protected DiabetesLeftRightQuestionProperties(Parcel in) {
        super(in);
        this.image = in.readString();
        this.unit = in.readString();
        this.rangeMin = in.readString();
        this.rangeMax = in.readString();
        this.equalToMax = in.readByte() != 0;
        this.equalToMin = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DiabetesLeftRightQuestionProperties> CREATOR = new Parcelable.Creator<DiabetesLeftRightQuestionProperties>() {
        @Override
        public DiabetesLeftRightQuestionProperties createFromParcel(Parcel source) {
            return new DiabetesLeftRightQuestionProperties(source);
        }

        @Override
        public DiabetesLeftRightQuestionProperties[] newArray(int size) {
            return new DiabetesLeftRightQuestionProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
