/*
 * Sets up a read-only text row. Its "text" value comes from JSON and is used by
 * DiabetesEntryTextFieldView as a format pattern for the carb ratio. getInitialCarbRatio reads
 * "insulin_carb_ratio" from whatever answers map is passed in. Only the text field is parcelled,
 * after the superclass state.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public class DiabetesEntryTextFieldProperties extends BaseProperties {

  @Expose @SerializedName("text")  private String text;
  public String getText() {
    return text;
  }

  /**
   * Returns the raw stored value with no default, so it may be null. The view hides the row for
   * null or "0".
   */
  public String getInitialCarbRatio(DhFormsImmutableMap insulinAnswers) {
    return insulinAnswers.get("insulin_carb_ratio");
  }

  @Override public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
      BehaviorSubject<DhFormsImmutableMap> answersImmutableSubject) {
    return new DiabetesEntryTextFieldView(context, answersImmutableSubject);
  }

  /**
   * text is written after the superclass state, matching the read order in the private
   * constructor.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.text);
  }

  /**
   * Private, so Parcel restoration goes only through CREATOR.
   */
  private DiabetesEntryTextFieldProperties(Parcel in) {
    super(in);
    this.text = in.readString();
  }

  /**
   * Rebuilds instances from a Parcel for Android.
   */
  public static final Parcelable.Creator<DiabetesEntryTextFieldProperties> CREATOR =
      new Parcelable.Creator<DiabetesEntryTextFieldProperties>() {
        @Override public DiabetesEntryTextFieldProperties createFromParcel(Parcel source) {
          return new DiabetesEntryTextFieldProperties(source);
        }

        @Override public DiabetesEntryTextFieldProperties[] newArray(int size) {
          return new DiabetesEntryTextFieldProperties[size];
        }
      };
}
