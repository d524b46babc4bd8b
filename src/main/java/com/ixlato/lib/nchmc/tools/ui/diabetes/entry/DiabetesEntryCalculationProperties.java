/*
 * Holds the setup for the insulin calculation step of a diabetes entry form. Gson fills the answer
 * keys from JSON through the names in Keys. The class supplies the
 * DiabetesCalculationQuestionView, keeps only the calculation-related answers, and counts the
 * question as answered only when no calculation is running and all three insulin results are
 * present. The key fields are written to a Parcel after the superclass state and read back in the
 * same order. The calculating flag is not written to the Parcel.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.BaseProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

public class DiabetesEntryCalculationProperties extends BaseProperties {
  public static final String TYPE = "NchCalculateInsulin";

  /**
   * Gson can create the object through this no-argument constructor and then fill the annotated
   * fields from JSON.
   */
  public DiabetesEntryCalculationProperties() {
  }

  /**
   * Each key field holds a JSON value named in Keys. setQuestionAnswers uses
   * keyHasWavedRecommendation as a lookup key into the answer map.
   */
  @Expose @SerializedName(Keys.KEY_MEAL_TYPE)
  private String keyMealType;
  public String getKeyMealType() {
    return keyMealType;
  }

  @Expose @SerializedName(Keys.KEY_BLOOD_GLUCOSE)
  private String keyBloodGlucose;
  public String getKeyBloodGlucose() {
    return keyBloodGlucose;
  }

  @Expose @SerializedName(Keys.KEY_DIETARY_CARBS)
  private String keyDietaryCarbs;
  public String getKeyDietaryCarbs() {
    return keyDietaryCarbs;
  }

  @Expose @SerializedName(Keys.KEY_HAS_WAVED_RECOMMENDATION)
  private String keyHasWavedRecommendation;
  public String getKeyHasWavedRecommendation() {
    return keyHasWavedRecommendation;
  }

  @Expose @SerializedName(Keys.KEY_READING_TIME)
  private String keyReadingTime;
  public String getKeyReadingTime() {
    return keyReadingTime;
  }

  private boolean calculating;
  public boolean isCalculating() {
    return calculating;
  }
  public void setCalculating(boolean calculating) {
    this.calculating = calculating;
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
      BehaviorSubject<DhFormsImmutableMap> answersImmutableSubject) {
    // Each call builds a new view, which gets the same answers subject as every other question
    // view.
    return new DiabetesCalculationQuestionView(context, answersImmutableSubject);
  }

  // this allows setting the specific answers that we need from the calculation result
  @Override
  public void setQuestionAnswers(DhFormsImmutableMap answers) {
    // Builds a new map with at most six entries: the waived-recommendation key, three fixed
    // insulin keys, key_child_id and this question's own key. Every other answer is dropped. If
    // two keys are equal, for example if getKey() returns "insulin_carb_ratio", the later put
    // overwrites the earlier one and the map holds five entries.
    HashMap<String, String> currentAnswers = new HashMap<>();
    currentAnswers.put(getKeyHasWavedRecommendation(), answers.get(getKeyHasWavedRecommendation()));
    currentAnswers.put("insulin_recommended", answers.get("insulin_recommended"));
    currentAnswers.put("insulin_recommended_rounded", answers
            .get("insulin_recommended_rounded"));
    currentAnswers.put("insulin_carb_ratio", answers
            .get("insulin_carb_ratio"));
    currentAnswers.put("key_child_id", answers.get("key_child_id"));
    currentAnswers.put(getKey(), answers.get(getKey()));
    setCurrentAnswers(currentAnswers);
  }

  @Override public boolean isAnswered(IEntryFormQuestion question) {
    // The && chain stops early, so while calculating is true neither super.isAnswered nor the
    // answer lookups run. All three insulin values must be non-empty according to DhUtils.isEmpty.
    return !isCalculating()
        && super.isAnswered(question)
        && !DhUtils.isEmpty(getAnswer("insulin_recommended"))
        && !DhUtils.isEmpty(getAnswer("insulin_recommended_rounded"))
        && !DhUtils.isEmpty(getAnswer("insulin_carb_ratio"));
  }

  // Parcelable
  @Override public void writeToParcel(Parcel dest, int flags) {
    // The superclass is written first, and the five strings follow in the exact order the Parcel
    // constructor reads them back. Reordering either side mixes up the keys.
    super.writeToParcel(dest, flags);
    dest.writeString(this.keyMealType);
    dest.writeString(this.keyBloodGlucose);
    dest.writeString(this.keyDietaryCarbs);
    dest.writeString(this.keyHasWavedRecommendation);
    dest.writeString(this.keyReadingTime);
  }

  protected DiabetesEntryCalculationProperties(Parcel in) {
    super(in);
    this.keyMealType = in.readString();
    this.keyBloodGlucose = in.readString();
    this.keyDietaryCarbs = in.readString();
    this.keyHasWavedRecommendation = in.readString();
    this.keyReadingTime = in.readString();
  }

  /**
   * Returns 0 because no file descriptors are written to the Parcel.
   */
  @Override public int describeContents() {
    return 0;
  }

  private interface Keys {
    String KEY_MEAL_TYPE = "key_meal_type";
    String KEY_BLOOD_GLUCOSE = "key_blood_glucose";
    String KEY_DIETARY_CARBS = "key_dietary_carbs";
    String KEY_HAS_WAVED_RECOMMENDATION = "key_has_waved_recommendation";
    String KEY_READING_TIME = "key_reading_time";
  }

  /**
   * Android uses this to rebuild instances from a Parcel through the protected constructor.
   */
  public static final Parcelable.Creator<DiabetesEntryCalculationProperties> CREATOR =
      new Parcelable.Creator<DiabetesEntryCalculationProperties>() {
        @Override public DiabetesEntryCalculationProperties createFromParcel(Parcel source) {
          return new DiabetesEntryCalculationProperties(source);
        }

        @Override public DiabetesEntryCalculationProperties[] newArray(int size) {
          return new DiabetesEntryCalculationProperties[size];
        }
      };
}
