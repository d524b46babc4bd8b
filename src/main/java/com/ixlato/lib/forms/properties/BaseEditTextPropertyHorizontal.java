/*
 * Same as BaseEditTextProperty except that it builds the horizontal edit text view, with the same
 * subject and input type. Parsing, range checks and parcel state all come from the parent.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormEditTextViewHorizontal;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseEditTextPropertyHorizontal extends BaseEditTextProperty {

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                         BehaviorSubject<DhFormsImmutableMap> subject){
        return new EntryFormEditTextViewHorizontal<>(activity, subject,
                getInputType());
    }

    ///////////////
    /// PARCELABLE

    public BaseEditTextPropertyHorizontal() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class adds no fields, so its parcel layout is exactly the parent's.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BaseEditTextPropertyHorizontal(Parcel in) {
        super(in);
    }
}
