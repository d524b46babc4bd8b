/*
 * Properties for a page title with a progress view. There are no fields of its own, so Parcel
 * content is that of BaseProperties. The question always counts as answered, and getQuestionView
 * narrows its return type to EntryFormPageTitleProgressView.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.EntryFormPageTitleProgressView;

import io.reactivex.subjects.BehaviorSubject;

public class DhEntryFormPageTitleProperties extends BaseProperties implements Parcelable {

    public static final String TYPE = "DhEntryFormPageTitleProperties";

    public DhEntryFormPageTitleProperties() {
    }

    protected DhEntryFormPageTitleProperties(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public EntryFormPageTitleProgressView getQuestionView(AppCompatActivity context,
                                                          BehaviorSubject<DhFormsImmutableMap> subject) {
        return new EntryFormPageTitleProgressView(context, subject);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // Always true, so a title never counts as an unanswered question.
        return true;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<DhEntryFormPageTitleProperties> CREATOR = new Parcelable.Creator<DhEntryFormPageTitleProperties>() {
        @Override
        public DhEntryFormPageTitleProperties createFromParcel(Parcel in) {
            return new DhEntryFormPageTitleProperties(in);
        }

        @Override
        public DhEntryFormPageTitleProperties[] newArray(int size) {
            return new DhEntryFormPageTitleProperties[size];
        }
    };
}
