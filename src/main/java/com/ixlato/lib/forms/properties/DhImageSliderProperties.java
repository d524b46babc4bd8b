/*
 * Describes a slider question that shows a list of image references, adding that list to the
 * slider state held by DhBaseSliderProperties. The list is read from the JSON key "images" through
 * Gson, the input view is EntryFormImageSliderView from getQuestionView, and the list travels
 * through a Parcel after the base state.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormImageSliderView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class DhImageSliderProperties extends DhBaseSliderProperties {

    public static final String TYPE = "ImageSlider";

    @Expose
    @SerializedName("images")
    private List<String> images;

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object.
     */
    public List<String> getImages() {
        return images;
    }


    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormImageSliderView(activity, answersSubject);
    }

    /**
     * Private, so no other class can call this constructor directly.
     */
    private DhImageSliderProperties() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringList and createStringArrayList form a matching pair, and a null list written
        // here is read back as null.
        dest.writeStringList(this.images);
    }

    protected DhImageSliderProperties(Parcel in) {
        super(in);
        this.images = in.createStringArrayList();
    }

    public static final Parcelable.Creator<DhImageSliderProperties> CREATOR = new Parcelable.Creator<DhImageSliderProperties>() {
        @Override
        public DhImageSliderProperties createFromParcel(Parcel source) {
            return new DhImageSliderProperties(source);
        }

        @Override
        public DhImageSliderProperties[] newArray(int size) {
            return new DhImageSliderProperties[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhImageSliderProperties)) return false;
        if (!super.equals(o)) return false;

        DhImageSliderProperties that = (DhImageSliderProperties) o;

        // Lists are equal when they hold equal strings in the same order, checked after the base
        // slider state matches.
        return images != null ? images.equals(that.images) : that.images == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (images != null ? images.hashCode() : 0);
        return result;
    }

}
