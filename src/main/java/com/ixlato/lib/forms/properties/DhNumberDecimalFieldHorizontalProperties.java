/*
 * Configures a horizontally laid-out entry field for signed decimal numbers. getInputType supplies
 * the keyboard flags. Both the main answer and the additional answer are first rendered by the
 * parent and then passed through DhFormUtils.getFormattedNumber. The class keeps no fields of its
 * own, so its parcel format is exactly BaseEditTextPropertyHorizontal's.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import com.ixlato.lib.forms.DhFormUtils;

import java.util.Map;

public class DhNumberDecimalFieldHorizontalProperties extends BaseEditTextPropertyHorizontal {

    public static final String TYPE = "HorizontalNumberDecimalField";

    public static final Parcelable.Creator<DhNumberDecimalFieldHorizontalProperties> CREATOR = new Parcelable.Creator<DhNumberDecimalFieldHorizontalProperties>() {
        @Override
        public DhNumberDecimalFieldHorizontalProperties createFromParcel(final Parcel in) {
            return new DhNumberDecimalFieldHorizontalProperties(in);
        }

        @Override
        public DhNumberDecimalFieldHorizontalProperties[] newArray(final int size) {
            return new DhNumberDecimalFieldHorizontalProperties[size];
        }
    };

    // region Android
    // region Constructor(s)
    public DhNumberDecimalFieldHorizontalProperties() {

    }
    // endregion
    // endregion

    // region Overrides
    @Override
    protected int getInputType() {
        // The flags are combined with bitwise OR: the number class, SIGNED so a leading minus is
        // accepted, and DECIMAL so a decimal point is accepted. The integer variants drop only the
        // DECIMAL flag.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    public String getPrettyAnswer(final Context context, final String value, Map<String, String> answers) {
        // The parent turns value and answers into display text first. Only that result is
        // number-formatted, so the parent decides what text reaches the formatter.
        final String answer = super.getPrettyAnswer(context, value, answers);
        return DhFormUtils.getFormattedNumber(answer);
    }

    @Override
    public String getPrettyPrintAdditionalAnswer(final Context context, final String value, Map<String, String> answers) {
        // This follows the same two steps as getPrettyAnswer, applied to the additional answer the
        // parent produces.
        final String additionalAnswer = super.getPrettyPrintAdditionalAnswer(context, value, answers);
        return DhFormUtils.getFormattedNumber(additionalAnswer);
    }
    // endregion

    // region Parcelable methods
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Nothing extra is written, so createFromParcel only needs the parent's read order.
        super.writeToParcel(dest, flags);
    }

    protected DhNumberDecimalFieldHorizontalProperties(final Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion
}
