/*
 * Defines an edit-text question for signed decimal numbers. The input type allows a sign and a
 * decimal point, and both pretty-print paths pass the superclass output through
 * DhFormUtils.getFormattedNumber. The class adds no fields, so its Parcel data is only the
 * superclass state.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import java.util.Map;

public class DiabetesNumberDecimalFieldProperties extends BaseEditTextProperty {
  public DiabetesNumberDecimalFieldProperties() {
  }

  @Override protected int getInputType() {
    // The flags are combined with bitwise OR, so the keyboard accepts entries such as "-2.5", not
    // only whole positive numbers.
    return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
        | InputType.TYPE_NUMBER_FLAG_DECIMAL;
  }

  @Override public String getPrettyAnswer(Context context, String key,
      Map<String, String> answers) {
    // Formats whatever text the superclass produces for the answer. It does not read the raw
    // answer itself.
    return DhFormUtils.getFormattedNumber(super.getPrettyAnswer(context, key, answers));
  }

  @Override public String getPrettyPrintAdditionalAnswer(Context context, String key,
      Map<String, String> answers) {
    // Does the same as getPrettyAnswer for the additional answer text.
    return DhFormUtils.getFormattedNumber(super.getPrettyPrintAdditionalAnswer(context, key, answers));
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Adds nothing to the superclass data. A new field would have to be written here and read in
    // the Parcel constructor in the same order.
    super.writeToParcel(dest, flags);
  }

  private DiabetesNumberDecimalFieldProperties(Parcel in) {
    super(in);
  }

  /**
   * Restores instances from a Parcel through the private constructor.
   */
  public static final Parcelable.Creator<DiabetesNumberDecimalFieldProperties> CREATOR = new Parcelable.Creator<DiabetesNumberDecimalFieldProperties>() {
    @Override
    public DiabetesNumberDecimalFieldProperties createFromParcel(Parcel source) {
      return new DiabetesNumberDecimalFieldProperties(source);
    }

    @Override
    public DiabetesNumberDecimalFieldProperties[] newArray(int size) {
      return new DiabetesNumberDecimalFieldProperties[size];
    }
  };
}
