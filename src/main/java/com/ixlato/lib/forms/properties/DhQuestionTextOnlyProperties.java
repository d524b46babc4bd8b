/*
 * Describes a question that only shows its text. It builds EntryFormQuestionTextOnlyView and
 * reports itself answered in every case, so it never waits for input. It adds no fields, so
 * parceling is the parent's.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormQuestionTextOnlyView;

import io.reactivex.subjects.BehaviorSubject;

public class DhQuestionTextOnlyProperties extends BaseProperties {

    public static final String TYPE = "QuestionTextOnly";

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        // Each call builds a new text-only view that shares the answers subject.
        return new EntryFormQuestionTextOnlyView(activity, answersSubject);
    }

    // region Android
    // region Constructor(s)
    public DhQuestionTextOnlyProperties() {

    }
    // endregion
    // endregion

    // region Overrides
    @Override
    public boolean isAnswered(final IEntryFormQuestion question) {
        // Returns true unconditionally, ignoring both the question argument and any stored answer.
        return true;
    }
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The class has no own fields, so the parent's write matches what the Parcel constructor
        // reads.
        super.writeToParcel(dest, flags);
    }

    protected DhQuestionTextOnlyProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared after the methods, but as a static field it is still initialised when the class
     * loads. Android finds it by the name CREATOR wherever it sits in the class.
     */
    public static final Parcelable.Creator<DhQuestionTextOnlyProperties> CREATOR = new Parcelable.Creator<DhQuestionTextOnlyProperties>() {

        @Override
        public DhQuestionTextOnlyProperties createFromParcel(final Parcel in) {
            return new DhQuestionTextOnlyProperties(in);
        }

        @Override
        public DhQuestionTextOnlyProperties[] newArray(final int size) {
            return new DhQuestionTextOnlyProperties[size];
        }
    };
    // endregion
}
