/*
 * Holds the settings of a segmented-choice question. Gson fills the option labels and a default
 * index from the "values" and "default" keys, and getQuestionView hands the question to an
 * EntryFormSegmentedView. The default is stored as raw text and becomes an int only when
 * getDefaultPosition reads it, falling back to NO_DEFAUL_POSITION on bad input. Parceling writes
 * the base fields through super first, then the list and the default, and the Parcel constructor
 * reads them back in that same order.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormSegmentedView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class DhSegmentedProperties extends BaseProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "Segmented";

    /******************************************************************************************/
    /*************************************** MEMBERS ******************************************/
    /******************************************************************************************/

    @SerializedName("values")
    @Expose
    private List<String> values;

    /**
     * Raw text that getDefaultPosition converts on every call, not once at parse time.
     */
    @SerializedName("default")
    @Expose
    private String defaultPosition;

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    public List<String> getValues() {
        // Replaces a missing list with an empty one and stores it back in the field, so callers
        // can loop over the result without a null check.
        if (values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    /**
     * Example: "2" gives 2, while null, "" or "two" give NO_DEFAUL_POSITION. A parsed number is
     * returned as is and is not checked against the size of getValues.
     */
    public int getDefaultPosition() {
        if(!DhUtils.isEmpty(defaultPosition)){
            try{
                return Integer.parseInt(defaultPosition);
            }catch(NumberFormatException e){}
        }
        return NO_DEFAUL_POSITION;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        return new EntryFormSegmentedView(context, formAnswerListener);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<DhSegmentedProperties> CREATOR = new Parcelable.Creator<DhSegmentedProperties>() {
        @Override
        public DhSegmentedProperties createFromParcel(Parcel in) {
            return new DhSegmentedProperties(in);
        }

        @Override
        public DhSegmentedProperties[] newArray(int size) {
            return new DhSegmentedProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay in step with the Parcel constructor, which reads values and then
        // defaultPosition right after the base fields.
        dest.writeStringList(this.values);
        dest.writeString(this.defaultPosition);
    }

    public DhSegmentedProperties() {
    }

    protected DhSegmentedProperties(Parcel in) {
        super(in);
        // A null list written by writeStringList comes back as null here, and getValues later
        // covers that case.
        this.values = in.createStringArrayList();
        this.defaultPosition = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhSegmentedProperties)) return false;
        if (!super.equals(o)) return false;

        DhSegmentedProperties that = (DhSegmentedProperties) o;

        // Compares the raw fields rather than getValues, so a null list and an empty list count as
        // different.
        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        return defaultPosition != null ? defaultPosition.equals(that.defaultPosition) : that.defaultPosition == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in the same fields that equals compares, using 0 for a null field, so equal
        // objects hash alike.
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        return result;
    }
}
