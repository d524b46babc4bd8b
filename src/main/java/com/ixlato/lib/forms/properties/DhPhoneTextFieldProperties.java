/*
 * Configures a phone-number entry field. It uses the phone keyboard, builds an
 * EntryFormPhoneTextFieldView, and treats the question as answered only when the parent agrees and
 * the stored answer is exactly ten characters long. When no character limit is configured it
 * supplies a default maximum of fourteen. It writes nothing extra to the parcel.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormPhoneTextFieldView;

import io.reactivex.subjects.BehaviorSubject;

public class DhPhoneTextFieldProperties extends BaseEditTextProperty {

    public static final String TYPE = "PhoneTextField";

    /**
     * This is the exact length an answer must have to count as valid.
     */
    private static final int PHONE_NUMBER_LENGTH = 10;
    /**
     * This is the character limit used when characterLimit is empty or equals NO_LIMIT.
     */
    private static final int DEFAULT_MAX_LENGTH = 14;

    public static final Parcelable.Creator<DhPhoneTextFieldProperties> CREATOR = new Parcelable.Creator<DhPhoneTextFieldProperties>() {
        @Override
        public DhPhoneTextFieldProperties createFromParcel(final Parcel in) {
            return new DhPhoneTextFieldProperties(in);
        }

        @Override
        public DhPhoneTextFieldProperties[] newArray(final int size) {
            return new DhPhoneTextFieldProperties[size];
        }
    };

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity, final BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new EntryFormPhoneTextFieldView(activity, answersSubject, getInputType());
    }

    // region Android
    // region Constructor(s)
    public DhPhoneTextFieldProperties() {

    }
    // endregion
    // endregion

    // region Overrides

    @Override
    public boolean isAnswered(final IEntryFormQuestion question) {
        // The && short-circuits, so the length check runs only after the parent reports the
        // question answered. The answer is looked up by this property's own key, not taken from
        // the question argument.
        return super.isAnswered(question) && isValidPhoneNumber(getAnswer(getKey()));
    }

    private boolean isValidPhoneNumber(final String phoneNumber) {
        // This counts characters, not digits. For example, "5551234567" has length 10 and passes,
        // while "(555) 123-4567" has length 14 and fails.
        return phoneNumber.length() == PHONE_NUMBER_LENGTH;
    }

    @Override
    protected int getInputType() {
        // TYPE_CLASS_PHONE brings up the phone dial-pad style keyboard.
        return InputType.TYPE_CLASS_PHONE;
    }

    @Override
    public int getCharacterLimit() {
        // characterLimit is compared as a string. The cases "" and the string form of NO_LIMIT
        // both fall back to 14, while any other value, for example "20", is left to the parent to
        // interpret.
        if (DhUtils.isEmpty(characterLimit) ||
                DhUtils.equals(characterLimit, String.valueOf(NO_LIMIT))) {
            return DEFAULT_MAX_LENGTH;
        }
        return super.getCharacterLimit();
    }
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // There are no extra fields; the parent's write is the whole format.
        super.writeToParcel(dest, flags);
    }

    protected DhPhoneTextFieldProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
