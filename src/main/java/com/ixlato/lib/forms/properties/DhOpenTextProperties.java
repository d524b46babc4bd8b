/*
 * Configures a free-text question that spans several lines. It overrides isSingleLine to false and
 * builds an EntryFormEditTextViewMultiline. It hands that view its own getInputType flags, so the
 * multi-line keyboard settings reach the view. Parceling adds nothing to the parent's format.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormEditTextViewMultiline;

import io.reactivex.subjects.BehaviorSubject;

public class DhOpenTextProperties extends BaseEditTextProperty {

    public static final String TYPE = "OpenText";

    public static final Parcelable.Creator<DhOpenTextProperties> CREATOR = new Parcelable.Creator<DhOpenTextProperties>() {
        @Override
        public DhOpenTextProperties createFromParcel(final Parcel in) {
            return new DhOpenTextProperties(in);
        }

        @Override
        public DhOpenTextProperties[] newArray(final int size) {
            return new DhOpenTextProperties[size];
        }
    };

    @Override
    public boolean isSingleLine() {
        // Returns false unconditionally, unlike the single-line default implied by the name.
        return false;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        // The view receives getInputType() here, so changing the flags below changes this view's
        // keyboard directly.
        return new EntryFormEditTextViewMultiline<>(activity, answersSubject, getInputType());
    }

    // region Android
    // region Constructor(s)
    public DhOpenTextProperties() {

    }
    // endregion
    // endregion

    // region Overrides

    /**
     * Free Input
     */
    @Override
    protected int getInputType() {
        // Text class with two flags: MULTI_LINE lets the Enter key insert line breaks, and
        // CAP_SENTENCES capitalises the first letter of each sentence.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The class has no own fields, so the parent's write order is the full format.
        super.writeToParcel(dest, flags);
    }

    protected DhOpenTextProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
