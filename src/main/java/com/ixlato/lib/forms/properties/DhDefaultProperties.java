/*
 * Fallback properties with no fields of their own: they render an EntryFormDefaultView and report
 * the question as answered no matter what it holds. Parcel handling simply delegates to
 * BaseProperties, and CREATOR rebuilds instances from a Parcel.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormDefaultView;

import io.reactivex.subjects.BehaviorSubject;

public class DhDefaultProperties extends BaseProperties {

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
                                                     BehaviorSubject<DhFormsImmutableMap> subject) {
        // The view receives the activity and the shared subject only.
        return new EntryFormDefaultView(context, subject);
    }

    public DhDefaultProperties() {
    }

    protected DhDefaultProperties(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // Ignores the question entirely, so a question with these properties never counts as
        // unanswered.
        return true;
    }

    /**
     * Recreates instances from a Parcel via the protected constructor.
     */
    public static final Parcelable.Creator<DhDefaultProperties> CREATOR = new Parcelable.Creator<DhDefaultProperties>() {
        @Override
        public DhDefaultProperties createFromParcel(Parcel in) {
            return new DhDefaultProperties(in);
        }

        @Override
        public DhDefaultProperties[] newArray(int size) {
            return new DhDefaultProperties[size];
        }
    };
}
