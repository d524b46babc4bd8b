/*
 * Describes an image selector question, with a selector type, title, subtitle and unselected text
 * read from JSON by Gson under the names held in the Keys interface. getQuestionView builds
 * EntryFormImageSelectView on the shared answers subject, and getChartResultMap picks a value map
 * for charting from the selector type. The Parcelable, equals and hashCode members all cover the
 * base state plus the four strings.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.ui.imageselectors.poop.DhPoopPainSelector;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormImageSelectView;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DhImageSelectProperties extends BaseProperties {
    public static final String TYPE = "ImageSelector";

    /**
     * These names are compile-time constants, which SerializedName requires, and keeping them
     * together ties each JSON key to its field.
     */
    private interface Keys {
        String TYPE = "select_type";
        String TITLE = "select_title";
        String SUBTITLE = "select_subtitle";
        String UNSELECTEDTEXT = "unselected_text";
    }

    @Expose
    @SerializedName(Keys.TYPE)
    private String selectorType;

    @Expose
    @SerializedName(Keys.TITLE)
    private String selectorTitle;

    @Expose
    @SerializedName(Keys.SUBTITLE)
    private String selectorSubTitle;

    @Expose
    @SerializedName(Keys.UNSELECTEDTEXT)
    private String unselectedText;

    public String getSelectorType() {
        return selectorType;
    }

    public String getSelectorTitle() {
        return selectorTitle;
    }

    public String getSelectorSubTitle() {
        return selectorSubTitle;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    /**
     * Only the type "poop_pain" maps to a result, taken from
     * DhPoopPainSelector.getPoopValueStringMap; every other type returns null, so callers must
     * handle a null map. selectorType must be set before this call, since a switch on a null
     * String throws NullPointerException.
     */
    public JsonObject getChartResultMap() {
        switch (selectorType){

            case "poop_pain":
                return DhPoopPainSelector.getPoopValueStringMap();
            default:
                return null;
        }
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormImageSelectView(activity, answersSubject);
    }

    public DhImageSelectProperties() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings follow the base state in the order type, title, subtitle, unselected
        // text, matching the reads in the Parcel constructor; both sides must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.selectorType);
        dest.writeString(this.selectorTitle);
        dest.writeString(this.selectorSubTitle);
        dest.writeString(this.unselectedText);
    }

    protected DhImageSelectProperties(Parcel in) {
        super(in);
        this.selectorType = in.readString();
        this.selectorTitle = in.readString();
        this.selectorSubTitle = in.readString();
        this.unselectedText = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DhImageSelectProperties> CREATOR = new Parcelable.Creator<DhImageSelectProperties>() {
        @Override
        public DhImageSelectProperties createFromParcel(Parcel source) {
            return new DhImageSelectProperties(source);
        }

        @Override
        public DhImageSelectProperties[] newArray(int size) {
            return new DhImageSelectProperties[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhImageSelectProperties)) return false;
        // The base-class fields must match first; each string then matches when both are null or
        // both are equal.
        if (!super.equals(o)) return false;

        DhImageSelectProperties that = (DhImageSelectProperties) o;

        if (selectorType != null ? !selectorType.equals(that.selectorType) : that.selectorType != null)
            return false;
        if (selectorTitle != null ? !selectorTitle.equals(that.selectorTitle) : that.selectorTitle != null)
            return false;
        if (selectorSubTitle != null ? !selectorSubTitle.equals(that.selectorSubTitle) : that.selectorSubTitle != null)
            return false;
        return unselectedText != null ? unselectedText.equals(that.unselectedText) : that.unselectedText == null;

    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the same four fields equals compares, each null counting as 0,
        // keeping equal objects on equal hashes.
        int result = super.hashCode();
        result = 31 * result + (selectorType != null ? selectorType.hashCode() : 0);
        result = 31 * result + (selectorTitle != null ? selectorTitle.hashCode() : 0);
        result = 31 * result + (selectorSubTitle != null ? selectorSubTitle.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        return result;
    }
}
