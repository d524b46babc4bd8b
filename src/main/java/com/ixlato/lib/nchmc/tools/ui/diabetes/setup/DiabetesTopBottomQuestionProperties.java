/*
 * Describes a single-line numeric question shown by EntryFormTopBottomQuestionView, with an
 * optional numeric range read from JSON. Bounds are stored as strings and parsed on request. The
 * four fields are parceled after the base state.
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

public class DiabetesTopBottomQuestionProperties extends BaseEditTextProperty {
    @Expose
    @SerializedName("range_min")
    private String rangeMin;
    @Expose
    @SerializedName("range_max")
    private String rangeMax;
    /**
     * Returned by includeEqualToMax; it is false when the JSON omits equal_to_max.
     */
    @Expose
    @SerializedName("equal_to_max")
    private boolean equalToMax;
    @Expose
    @SerializedName("equal_to_min")
    private boolean equalToMin;


    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        return new EntryFormTopBottomQuestionView(activity, answerSubject, getInputType());
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    public boolean isBordered() {
        return false;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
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
        dest.writeString(rangeMin);
        dest.writeString(rangeMax);
        dest.writeByte(equalToMax ? (byte) 1 : (byte) 0);
        dest.writeByte(equalToMin ? (byte) 1 : (byte) 0);
    }

    public DiabetesTopBottomQuestionProperties() {
    }

    protected DiabetesTopBottomQuestionProperties(Parcel in) {
        // The base state is consumed first, mirroring writeToParcel; any non-zero byte reads as
        // true.
        super(in);
        this.rangeMin = in.readString();
        this.rangeMax = in.readString();
        this.equalToMax = in.readByte() != 0;
        this.equalToMin = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel and allocate typed arrays.
     */
    public static final Parcelable.Creator<DiabetesTopBottomQuestionProperties> CREATOR = new Parcelable.Creator<DiabetesTopBottomQuestionProperties>() {
        @Override
        public DiabetesTopBottomQuestionProperties createFromParcel(Parcel source) {
            return new DiabetesTopBottomQuestionProperties(source);
        }

        @Override
        public DiabetesTopBottomQuestionProperties[] newArray(int size) {
            return new DiabetesTopBottomQuestionProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
