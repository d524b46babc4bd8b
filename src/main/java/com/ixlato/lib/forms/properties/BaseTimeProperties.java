/*
 * Holds the settings of a time question: an Android date pattern with the iOS one as fallback, a
 * placeholder, a default-to-now flag and a limit mode, which may name other answer keys as start
 * and end bounds. setQuestionAnswers keeps this question's answer and the answers under any bound
 * keys, and getPrettyAnswer formats the stored epoch seconds with the chosen pattern. The Parcel
 * constructor and writeToParcel share one field order after the base fields.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseTimeProperties extends BaseProperties {

  @SerializedName(Keys.IOS_DATE_FORMAT)
  private
  @Expose
  String iOSDateFormat;

  @SerializedName(Keys.ANDROID_DATE_FORMAT)
  private
  @Expose
  String androidDateFormat;

  @SerializedName(Keys.DEFAULT_TO_CURRENT_TIME)
  private
  @Expose
  boolean defaultToCurrentTime;

  @SerializedName(Keys.PLACEHOLDER)
  private
  @Expose
  String placeholder;

  /**
   * The value is expected to be one of the Limit constants; getLimit turns an empty value into
   * Limit.NONE.
   */
  @SerializedName(Keys.LIMIT)
  private @Expose
  @Limit
  String limit;

  /**
   * Names another answer used as a bound; setQuestionAnswers copies that answer only when this key
   * is non-empty.
   */
  @SerializedName(Keys.LIMIT_START_TIME_KEY)
  private @Expose
  String limitStartTimeKey;

  @SerializedName(Keys.LIMIT_END_TIME_KEY)
  private @Expose String limitEndTimeKey;

  public BaseTimeProperties() {

  }

  /**
   * Must read in the order writeToParcel writes; the two bound keys come last.
   */
  protected BaseTimeProperties(final Parcel in) {
    super(in);
    iOSDateFormat = in.readString();
    androidDateFormat = in.readString();
    defaultToCurrentTime = in.readByte() != 0;
    placeholder = in.readString();
    limit = in.readString();
    limitStartTimeKey = in.readString();
    limitEndTimeKey = in.readString();
  }


  public String getLimitEndTimeKey() {
    return limitEndTimeKey;
  }

  public String getLimitStartTimeKey() {
    return limitStartTimeKey;
  }

  @Override
  public int describeContents() {
    return 0;
  }


  /**
   * Defaults to 'none'
   *
   * @return the limit
   */
  @Limit
  @SuppressWarnings("ResourceType")
  public String getLimit() {
    // Both null and empty count as unset here, so JSON with "limit": "" behaves like "none".
    if (DhUtils.isEmpty(limit)) {
      return Limit.NONE;
    }
    return limit;
  }


  /**
   * Example: key "start" with limitEndTimeKey "end" and no start key keeps only "start" and "end".
   * Unlike the quantity picker, empty keys are skipped instead of stored.
   */
  @Override
  public void setQuestionAnswers(DhFormsImmutableMap immutableMap) {
    Map<String, String> tempMap = new HashMap<>();
    tempMap.put(getKey(), immutableMap.get(getKey()));
    if (!DhUtils.isEmpty(limitEndTimeKey)) {
      tempMap.put(limitEndTimeKey, immutableMap.get(limitEndTimeKey));
    }
    if (!DhUtils.isEmpty(limitStartTimeKey)) {
      tempMap.put(limitStartTimeKey, immutableMap.get(limitStartTimeKey));
    }
    setCurrentAnswers(new DhFormsImmutableMap(tempMap));
  }

  public void setAndroidDateFormat(final String androidDateFormat) {
    this.androidDateFormat = androidDateFormat;
  }

  /**
   * @return the android date format, or the iOS one when none is set
   */
  public String getAndroidDateFormat() {
    // Used as the SimpleDateFormat pattern by getPrettyAnswer, so if neither format is set the
    // pattern is null.
    return DhUtils.isEmpty(androidDateFormat) ? iOSDateFormat : androidDateFormat;
  }

  public boolean isDefaultToCurrentTime() {
    return defaultToCurrentTime;
  }

  public String getPlaceholder() {
    return placeholder;
  }

  @Override
  public String getPrettyAnswer(final Context context, final String key, final Map<String, String> additionalAnswers) {

    // The constructor throws on a null or invalid pattern; that is caught below along with a
    // badly formed answer.
    try {
      // Uses the device's default locale. Formatting also uses the default time zone, so the same
      // seconds can display differently on other devices.
      final DateFormat dateFormat = new SimpleDateFormat(getAndroidDateFormat(), Locale.getDefault());

      // The answer is stored in epoch seconds
      return dateFormat.format(Long.valueOf(Long.parseLong(super.getPrettyAnswer(context, key, additionalAnswers), 10)
          * 1000L));
    } catch (final IllegalArgumentException | NullPointerException nfe) {
      // Reached for an empty answer, because parseLong("") throws NumberFormatException, which is
      // an IllegalArgumentException. Also reached for a null or invalid pattern.
      return "";
    }
  }

  /**
   * @param o
   * @return true if this object equals the other object.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof BaseTimeProperties)) return false;
    // Compares base state, then the formats, the flag, the placeholder and the limit; the bound
    // keys are left out of the comparison.
    if (!super.equals(o)) return false;

    final BaseTimeProperties that = (BaseTimeProperties) o;

    if (defaultToCurrentTime != that.defaultToCurrentTime) return false;
    if (iOSDateFormat != null ? !iOSDateFormat.equals(that.iOSDateFormat) : that.iOSDateFormat != null) return false;
    if (androidDateFormat != null ? !androidDateFormat.equals(that.androidDateFormat) : that.androidDateFormat != null)
      return false;
    if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null) return false;
    return limit != null ? limit.equals(that.limit) : that.limit == null;
  }

  /**
   * The hashcode calculation.
   *
   * @return hashcode
   */
  @Override
  public int hashCode() {
    // Uses the same fields as equals, so objects that are equal also hash alike.
    int result = super.hashCode();
    result = 31 * result + (iOSDateFormat != null ? iOSDateFormat.hashCode() : 0);
    result = 31 * result + (androidDateFormat != null ? androidDateFormat.hashCode() : 0);
    result = 31 * result + (defaultToCurrentTime ? 1 : 0);
    result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
    result = 31 * result + (limit != null ? limit.hashCode() : 0);
    return result;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Write order matching the Parcel constructor: base fields, iOS and Android formats, flag
    // byte, placeholder, limit, start key, end key.
    super.writeToParcel(dest, flags);
    dest.writeString(iOSDateFormat);
    dest.writeString(androidDateFormat);
    dest.writeByte(defaultToCurrentTime ? (byte) 1 : (byte) 0);
    dest.writeString(placeholder);
    dest.writeString(limit);
    dest.writeString(limitStartTimeKey);
    dest.writeString(limitEndTimeKey);
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Limit {
    String NONE = "none";
    String LIMIT_TO_PAST = "limit_to_past";
    String LIMIT_TO_FUTURE = "limit_to_future";
    String LIMIT_TO_CHILD_AGE_GROUP = "limit_to_child_age_group";
    String LIMIT_TO_KEYS = "limit_to_keys";
  }

  /**
   * Holds the JSON names for the annotations above. The fields are private, but the enclosing
   * class can still read them because Keys is nested inside it.
   */
  public static final class Keys {
    private static final String IOS_DATE_FORMAT = "ios_date_format";
    private static final String ANDROID_DATE_FORMAT = "android_date_format";
    private static final String DEFAULT_TO_CURRENT_TIME = "default_to_current_time";
    private static final String PLACEHOLDER = "placeholder";
    private static final String LIMIT = "limit";
    private static final String LIMIT_START_TIME_KEY = "limit_start_time_key";
    private static final String LIMIT_END_TIME_KEY = "limit_end_time_key";
  }
}
