/*
 * Configures the insulin reminder question. It supplies the alarm-based question view and passes
 * that view only its own answer and the child id. Parceling adds no fields beyond the base
 * properties.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

public class DiabetesInsulinReminderProperties extends BaseProperties {
    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        return new EntryFormInsulinReminderQuestionView(activity, answerSubject);
    }

    @Override
    public void setQuestionAnswers(DhFormsImmutableMap answers) {
        Map<String, String> data = new HashMap<>();
        data.put(getKey(), answers.get(getKey()));
        data.put(DiabetesSetupActivity.KEY_CHILD_ID, answers.get(DiabetesSetupActivity.KEY_CHILD_ID));
        setCurrentAnswers(new DhFormsImmutableMap(data));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public DiabetesInsulinReminderProperties() {
    }

    /**
     * Restores only base state, matching writeToParcel, which writes nothing extra.
     */
    protected DiabetesInsulinReminderProperties(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DiabetesInsulinReminderProperties> CREATOR = new Parcelable.Creator<DiabetesInsulinReminderProperties>() {
        @Override
        public DiabetesInsulinReminderProperties createFromParcel(Parcel parcel) {
            return new DiabetesInsulinReminderProperties(parcel);
        }

        @Override
        public DiabetesInsulinReminderProperties[] newArray(int size) {
            return new DiabetesInsulinReminderProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
