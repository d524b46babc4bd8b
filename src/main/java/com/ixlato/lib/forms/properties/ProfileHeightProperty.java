/*
 * Describes a height question whose answer spans two answer-map entries, the inherited key and a
 * separate inches key, both set from JSON through Gson annotations. getQuestionView supplies the
 * height picker view bound to the shared answers subject. setQuestionAnswers copies only those two
 * entries out of the full answer map into this question's current answers. Parcelling writes the
 * superclass part, then placeholder, then inchesKey, and the Parcel constructor reads them back in
 * that same order.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileHeightPickerViewFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

public class ProfileHeightProperty extends BaseProperties {

    public static final String TYPE = "ProfileHeightPicker";

    @Expose
    @SerializedName(Keys.PLACEHOLDER)
    private String placeholder;

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Second answer-map key, separate from getKey(), under which the inches part of the height
     * answer is looked up.
     */
    @Expose
    @SerializedName(Keys.INCHES_KEY)
    private String inchesKey;

    public String getInchesKey() {
        return inchesKey;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new ProfileHeightPickerViewFormView(activity, answersSubject);
    }

    public static final class Keys {
        public static final String INCHES_KEY = "inches_key";
        public static final String PLACEHOLDER = "placeholder";
    }

    @Override
    public void setQuestionAnswers(DhFormsImmutableMap currentAnswers) {
        // A fresh map holding only this question's two entries, so answers to other questions in
        // currentAnswers are not carried over; if getKey() and getInchesKey() are equal, the
        // second put overwrites the first.
        Map<String, String> map = new HashMap<>();
        map.put(getKey(), currentAnswers.get(getKey()));
        map.put(getInchesKey(), currentAnswers.get(getInchesKey()));
        setCurrentAnswers(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the Parcel constructor calls super(in) before reading
        // placeholder and inchesKey; adding a field means adding it at the same position on both
        // sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.placeholder);
        dest.writeString(this.inchesKey);
    }

    public ProfileHeightProperty() {
        super();
    }

    protected ProfileHeightProperty(Parcel in) {
        super(in);
        this.placeholder = in.readString();
        this.inchesKey = in.readString();
    }

    public static final Parcelable.Creator<ProfileHeightProperty> CREATOR = new Parcelable.Creator<ProfileHeightProperty>() {
        @Override
        public ProfileHeightProperty createFromParcel(Parcel source) {
            return new ProfileHeightProperty(source);
        }

        @Override
        public ProfileHeightProperty[] newArray(int size) {
            return new ProfileHeightProperty[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileHeightProperty)) return false;
        // Superclass state must match as well, so two heights with equal placeholder and inchesKey
        // but different inherited fields are unequal.
        if (!super.equals(o)) return false;

        ProfileHeightProperty that = (ProfileHeightProperty) o;

        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
            return false;
        return inchesKey != null ? inchesKey.equals(that.inchesKey) : that.inchesKey == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Null fields add 0, keeping hashCode consistent with equals, which treats two nulls as
        // equal.
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (inchesKey != null ? inchesKey.hashCode() : 0);
        return result;
    }
}
