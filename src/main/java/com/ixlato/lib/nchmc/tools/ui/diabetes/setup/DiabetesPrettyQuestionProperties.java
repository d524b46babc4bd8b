/*
 * Describes a display-style question shown by EntryFormPrettyQuestionView, carrying a subtitle, a
 * description and a description body read from JSON. It reports itself as answered regardless of
 * input. It parcels its three strings after the base state.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DiabetesPrettyQuestionProperties extends BaseProperties {
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("description_body")
    private String descriptionBody;


    @Override
    public boolean isAnswered(IEntryFormQuestion parent) {
        return true;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        return new EntryFormPrettyQuestionView(activity, answerSubject);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionBody() {
        return descriptionBody;
    }

    /**
     * Reads subtitle, description and description body in the same order writeToParcel writes
     * them; changing one side without the other misaligns every later read.
     */
    protected DiabetesPrettyQuestionProperties(Parcel in) {
        super(in);
        this.subtitle = in.readString();
        this.description = in.readString();
        this.descriptionBody = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parcel writes a null string as a null marker and reads it back as null.
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.descriptionBody);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiabetesPrettyQuestionProperties> CREATOR = new Parcelable.Creator<DiabetesPrettyQuestionProperties>() {
        @Override
        public DiabetesPrettyQuestionProperties createFromParcel(Parcel source) {
            return new DiabetesPrettyQuestionProperties(source);
        }

        @Override
        public DiabetesPrettyQuestionProperties[] newArray(int size) {
            return new DiabetesPrettyQuestionProperties[size];
        }
    };
}
