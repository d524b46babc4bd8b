/*
 * Describes a question that pairs a text answer with an image, the image stored under its own
 * answer key named by keyImage. getQuestionView builds EntryFormImageText, and setQuestionAnswers
 * copies just this question's entries from the shared answers. The additional-column methods
 * expose the image key under the header "Image", so getPrettyPrintAdditionalAnswer can return its
 * URL. Subtitle, image key and placeholder come from JSON through Gson and go through Parcel,
 * equals and hashCode after the base state.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormPhotoUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormImageText;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

public class DhImageTextProperties extends BaseProperties {
    public static final String TYPE = "ImageText";

    public DhImageTextProperties() {
    }

    @Expose
    @SerializedName("sub_title")
    private String subtitle;

    @Expose
    @SerializedName("key_image")
    private String keyImage;

    @Expose
    @SerializedName("placeholder")
    private String placeholder;

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormImageText(activity, answersSubject);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKeyImage() {
        return keyImage;
    }


    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * Builds a separate answer key from a fixed prefix and keyImage; for example keyImage "photo"
     * gives "out_state_image_question_photo", and a null keyImage gives a key ending in "null".
     */
    public String getTempImageKey(){
        return "out_state_image_question_"+keyImage;
    }


    @Override
    public String[] getAdditionalColumnHeaders() {
        return new String[]{"Image"};
    }

    @Override
    public String[] getAdditionalColumnKeys() {
        return new String[]{keyImage};
    }

    @Override
    public String getPrettyPrintAdditionalAnswer(@NonNull Context context, @NonNull String key, @NonNull Map<String, String> answers) {
        // Returns the image answer only when the key is keyImage and the value passes
        // DhFormPhotoUtils.isValidURL; an empty value, an invalid URL or any other key gives an
        // empty string.
        String value = getAnswer(key, answers);
        if(DhUtils.isEmpty(value))
            return "";

        if(DhUtils.equals(key, getKeyImage()) && DhFormPhotoUtils.isValidURL(value))
            return value;

        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings follow the base state in the order subtitle, key image, placeholder,
        // which the Parcel constructor reads back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.keyImage);
        dest.writeString(this.placeholder);
    }

    protected DhImageTextProperties(Parcel in) {
        super(in);
        this.subtitle = in.readString();
        this.keyImage = in.readString();
        this.placeholder = in.readString();
    }

    public static final Parcelable.Creator<DhImageTextProperties> CREATOR = new Parcelable.Creator<DhImageTextProperties>() {
        @Override
        public DhImageTextProperties createFromParcel(Parcel source) {
            return new DhImageTextProperties(source);
        }

        @Override
        public DhImageTextProperties[] newArray(int size) {
            return new DhImageTextProperties[size];
        }
    };

    @Override
    public void setQuestionAnswers(@NonNull DhFormsImmutableMap answers) {
        // Builds a fresh map holding only three entries, the text answer, the image answer and the
        // temporary image key, so answers to other questions do not reach setCurrentAnswers.
        Map<String, String> userAnswers = new HashMap<>();
        userAnswers.put(getKey(), answers.get(getKey()));
        userAnswers.put(getKeyImage(), answers.get(getKeyImage()));
        userAnswers.put(getTempImageKey(), answers.get(getTempImageKey()));
        setCurrentAnswers(userAnswers);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhImageTextProperties)) return false;
        if (!super.equals(o)) return false;

        DhImageTextProperties that = (DhImageTextProperties) o;

        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (keyImage != null ? !keyImage.equals(that.keyImage) : that.keyImage != null)
            return false;
        return placeholder != null ? placeholder.equals(that.placeholder) : that.placeholder == null;

    }

    @Override
    public int hashCode() {
        // Folds the three fields equals compares into the base hash, each null counting as 0.
        int result = super.hashCode();
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (keyImage != null ? keyImage.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }
}
