/*
 * Properties for an email text field. They pick an email keyboard without suggestions and make the
 * answered test stricter, so the base answered check and a full match against Android's email
 * pattern must both pass. No fields are added, so the Parcel content is that of
 * BaseEditTextProperty.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Patterns;

import com.ixlato.lib.forms.IEntryFormQuestion;

public class DhEmailTextProperties extends BaseEditTextProperty {

    public static final String TYPE = "EmailTextField";

    @Override
    protected int getInputType() {
        // The flags are combined with bitwise OR: the text class, its email-address variation, and
        // the no-suggestions flag.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // The && short-circuits, so the pattern runs only when the base check has passed; the
        // answer is looked up by this question's own key rather than read from the argument.
        return super.isAnswered(question) && isEmailValid(getAnswer(getKey()));
    }

    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public DhEmailTextProperties() {
    }

    protected DhEmailTextProperties(Parcel in) {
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

    /**
     * Recreates instances from a Parcel via the protected constructor.
     */
    public static final Parcelable.Creator<DhEmailTextProperties> CREATOR = new Parcelable.Creator<DhEmailTextProperties>() {
        @Override
        public DhEmailTextProperties createFromParcel(Parcel in) {
            return new DhEmailTextProperties(in);
        }

        @Override
        public DhEmailTextProperties[] newArray(int size) {
            return new DhEmailTextProperties[size];
        }
    };
}
