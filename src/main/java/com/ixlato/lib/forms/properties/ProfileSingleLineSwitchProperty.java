/*
 * A switch question that adds no fields and supplies ProfileSingleLineSwitchFormView as its view.
 * It overrides isAnswered so that the question is reported as answered whatever its state.
 * Parcelling is left entirely to the superclass.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleLineSwitchFormView;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileSingleLineSwitchProperty extends BaseProperties {

    public static final String TYPE = "SingleLineSwitch";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new ProfileSingleLineSwitchFormView(activity, answersSubject);
    }

    /**
     * The question argument is ignored and the result is true, so an untouched switch is never
     * reported as unanswered by checks that call isAnswered.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only superclass data is parcelled; the isAnswered behaviour comes from the class that
     * CREATOR rebuilds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ProfileSingleLineSwitchProperty() {
        super();
    }

    protected ProfileSingleLineSwitchProperty(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProfileSingleLineSwitchProperty> CREATOR = new Parcelable.Creator<ProfileSingleLineSwitchProperty>() {
        @Override
        public ProfileSingleLineSwitchProperty createFromParcel(Parcel source) {
            return new ProfileSingleLineSwitchProperty(source);
        }

        @Override
        public ProfileSingleLineSwitchProperty[] newArray(int size) {
            return new ProfileSingleLineSwitchProperty[size];
        }
    };
}
