/*
 * Configures a horizontally laid-out entry field for signed whole numbers on
 * BaseEditTextPropertyHorizontal. Its keyboard flags leave out the decimal flag that the decimal
 * variant sets. Answers rendered by the parent are passed through DhFormUtils.getFormattedNumber
 * before they are returned. It keeps no fields of its own, so it parcels exactly as its parent
 * does.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import com.ixlato.lib.forms.DhFormUtils;

import java.util.Map;

public class DhNumberFieldHorizontalProperties extends BaseEditTextPropertyHorizontal {

    public static final String TYPE = "HorizontalNumberField";

    public static final Parcelable.Creator<DhNumberFieldHorizontalProperties> CREATOR = new Parcelable.Creator<DhNumberFieldHorizontalProperties>() {
        @Override
        public DhNumberFieldHorizontalProperties createFromParcel(final Parcel in) {
            return new DhNumberFieldHorizontalProperties(in);
        }

        @Override
        public DhNumberFieldHorizontalProperties[] newArray(final int size) {
            return new DhNumberFieldHorizontalProperties[size];
        }
    };

    // region Android
    // region Constructor(s)
    public DhNumberFieldHorizontalProperties() {

    }
    // endregion
    // endregion

    // region Overrides
    @Override
    protected int getInputType() {
        // This is the number class plus SIGNED and nothing else. Without the DECIMAL flag the
        // keyboard offers no decimal point, so a value like -42 can be typed but 4.2 cannot.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    @Override
    public String getPrettyAnswer(final Context context, final String value, Map<String, String> answers) {
        final String answer = super.getPrettyAnswer(context, value, answers);
        // The text the parent renders from value and answers is reformatted as a number before it
        // is returned.
        return DhFormUtils.getFormattedNumber(answer);
    }

    @Override
    public String getPrettyPrintAdditionalAnswer(final Context context, final String value, Map<String, String> answers) {
        final String additionalAnswer = super.getPrettyPrintAdditionalAnswer(context, value, answers);
        // The same render-then-format steps are applied to the additional answer.
        return DhFormUtils.getFormattedNumber(additionalAnswer);
    }

    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // There are no extra fields; the parent's write order is what the Parcel constructor reads
        // back.
        super.writeToParcel(dest, flags);
    }

    protected DhNumberFieldHorizontalProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
