/*
 * Holds the diabetes tracking settings as strings: three per-meal ratios, an initial bedtime dose,
 * a rounding type, long- and rapid-acting values, a correction factor, a target range and a
 * weight. Objects come from the Builder (field by field or from a key/value answer map), from JSON
 * through the Gson annotations, or from a Parcel. Float getters parse the stored strings on each
 * call, and String getters return them raw. The three meal values are also kept in a ratio map
 * that getRatioMap builds lazily and setRatioMap replaces. Keys holds the names shared by JSON,
 * the answer map and the ratio map.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Object for user settings for use in diabetes tracking screen.
 */

public class DiabetesSettingsData implements Parcelable {

    /**
     * The exact roundingType value that isRoundingTypeHalf looks for.
     */
    private static final String ROUNDING_TYPE_HALF = "Half";

    /**
     * Each exposed field is stored as a string under its Keys name, so it keeps the text as
     * entered; conversion to a number happens only in the float getters.
     */
    @Expose
    @SerializedName(Keys.BREAKFAST)
    private String breakfast;

    @Expose
    @SerializedName(Keys.LUNCH)
    private String lunch;

    @Expose
    @SerializedName(Keys.DINNER)
    private String dinner;

    @Expose
    @SerializedName(Keys.INITIAL_BEDTIME_DOSE)
    private String initialBedTimeDose;

    @Expose
    @SerializedName(Keys.ROUNDING_TYPE)
    private String roundingType;

    @Expose
    @SerializedName(Keys.LONG_ACTING)
    private String longActing;

    @Expose
    @SerializedName(Keys.RAPID_ACTING)
    private String rapidActing;

    @Expose
    @SerializedName(Keys.CORRECTION_FACTOR)
    private String correctionFactor;

    @Expose
    @SerializedName(Keys.TARGET_MIN)
    private String targetMin;

    @Expose
    @SerializedName(Keys.TARGET_MAX)
    private String targetMax;

    @Expose
    @SerializedName(Keys.WEIGHT)
    private String weight;

    /**
     * Has no Expose annotation and is neither written to nor read from the Parcel, so a parcelled
     * copy starts with it null. equals and hashCode include it.
     */
    private Map<String, String> mRatioMap;


    /**
     * Helper class for building, allows us to modularise the logic required for creating the object
     * more cleanly.
     */
    public static final class Builder {
        /**
         * These fields mirror the outer class; any field that is never set stays null in the built
         * object.
         */
        private String breakfast;
        private String lunch;
        private String dinner;
        private String initialBedtimeDose;
        private String roundingType;
        private String longActing;
        private String rapidActing;
        private String correctionFactor;
        private String targetMin;
        private String targetMax;
        private String weight;

        public Builder(){}

        public Builder breakfast(String breakfast){
            this.breakfast = breakfast;
            return this;
        }

        public Builder lunch(String lunch){
            this.lunch = lunch;
            return this;
        }

        public Builder dinner(String dinner){
            this.dinner = dinner;
            return this;
        }

        public Builder initialBedtimeDose(String initialBedtimeDose){
            this.initialBedtimeDose = initialBedtimeDose;
            return this;
        }

        public Builder roundingType(String roundingType){
            this.roundingType = roundingType;
            return this;
        }

        public Builder longActing(String longActing){
            this.longActing = longActing;
            return this;
        }

        public Builder rapidActing(String rapidActing){
            this.rapidActing = rapidActing;
            return this;
        }

        public Builder correctionFactor(String correctionFactor){
            this.correctionFactor = correctionFactor;
            return this;
        }

        public Builder targetMin(String targetMin){
            this.targetMin = targetMin;
            return this;
        }

        public Builder targetMax(String targetMax){
            this.targetMax = targetMax;
            return this;
        }

        public Builder weight(String weight){
            this.weight = weight;
            return this;
        }

        /**
         * Copies each entry whose key matches a Keys name into the matching field; entries with a
         * null key or value and entries with unknown keys are skipped. A null map throws
         * NullPointerException. Setter calls made after this one override its values. For example,
         * {"lunch":"12","foo":"x"} sets only lunch to "12".
         */
        public Builder answerMap(Map<String, String> answerMap) {
            for (Map.Entry<String, String> entry : answerMap.entrySet()){
                if (entry.getKey() != null && entry.getValue() != null){
                    String key = entry.getKey().toString();
                    String value = entry.getValue().toString();
                    if (DhUtils.equals(key, Keys.BREAKFAST)){
                        breakfast(value);
                    } else if (DhUtils.equals(key, Keys.LUNCH)){
                        lunch(value);
                    } else if (DhUtils.equals(key, Keys.DINNER)){
                        dinner(value);
                    } else if (DhUtils.equals(key, Keys.INITIAL_BEDTIME_DOSE)){
                        initialBedtimeDose(value);
                    } else if (DhUtils.equals(key, Keys.ROUNDING_TYPE)){
                        roundingType(value);
                    } else if (DhUtils.equals(key, Keys.CORRECTION_FACTOR)){
                        correctionFactor(value);
                    } else if (DhUtils.equals(key, Keys.LONG_ACTING)){
                        longActing(value);
                    } else if (DhUtils.equals(key, Keys.RAPID_ACTING)){
                        rapidActing(value);
                    } else if (DhUtils.equals(key, Keys.TARGET_MAX)){
                        targetMax(value);
                    } else if (DhUtils.equals(key, Keys.TARGET_MIN)){
                        targetMin(value);
                    } else if (DhUtils.equals(key, Keys.WEIGHT)){
                        weight(value);
                    }
                }
            }
            return this;
        }

        /**
         * Each call builds a new object from the builder's current values, so one builder can
         * produce several objects.
         */
        public DiabetesSettingsData build(){
            return new DiabetesSettingsData(this);
        }
    }

    private DiabetesSettingsData(Builder builder){
        breakfast = builder.breakfast;
        lunch = builder.lunch;
        dinner = builder.dinner;
        initialBedTimeDose = builder.initialBedtimeDose;
        roundingType = builder.roundingType;
        longActing = builder.longActing;
        rapidActing = builder.rapidActing;
        correctionFactor = builder.correctionFactor;
        targetMin = builder.targetMin;
        targetMax = builder.targetMax;
        weight = builder.weight;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods, or values land in the wrong fields.
     */
    private DiabetesSettingsData(Parcel in) {
        breakfast = in.readString();
        lunch = in.readString();
        dinner = in.readString();
        initialBedTimeDose = in.readString();
        roundingType = in.readString();
        longActing = in.readString();
        rapidActing = in.readString();
        correctionFactor = in.readString();
        targetMin = in.readString();
        targetMax = in.readString();
        weight = in.readString();
    }

    /**
     * The flags argument is not used. Parcel.writeString accepts null, so unset fields come back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(breakfast);
        parcel.writeString(lunch);
        parcel.writeString(dinner);
        parcel.writeString(initialBedTimeDose);
        parcel.writeString(roundingType);
        parcel.writeString(longActing);
        parcel.writeString(rapidActing);
        parcel.writeString(correctionFactor);
        parcel.writeString(targetMin);
        parcel.writeString(targetMax);
        parcel.writeString(weight);
    }

    /**
     * Creators for objects of this type to allow them to be parcelable.
     */
    public static final Parcelable.Creator<DiabetesSettingsData> CREATOR =
            new Parcelable.Creator<DiabetesSettingsData>(){
               @Override
                public DiabetesSettingsData createFromParcel(Parcel parcel){
                   return new DiabetesSettingsData(parcel);
               }

               @Override
                public DiabetesSettingsData[] newArray(int size){
                   return new DiabetesSettingsData[size];
               }
            };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Each numeric getter parses its string with Float.valueOf on every call. A null field throws
     * NullPointerException and non-numeric text throws NumberFormatException. For example, weight
     * "72.5" gives 72.5f, while "abc" throws.
     */
    public float getWeight() {
        return Float.valueOf(weight);
    }

    public float getRapidActing() {
        return Float.valueOf(rapidActing);
    }

    public float getLongActing() {
        return Float.valueOf(longActing);
    }

    public float getTargetMin() {
        return Float.valueOf(targetMin);
    }

    public float getTargetMax() {
        return Float.valueOf(targetMax);
    }

    public float getCorrectionFactor() {
        return Float.valueOf(correctionFactor);
    }

    public float getInsulinCarbRatioBreakfest() {
        return Float.valueOf(breakfast);
    }

    public float getInsulinCarbRatioLunch() {
        return Float.valueOf(lunch);
    }

    public float getInsulinCarbRatioDinner() {
        return Float.valueOf(dinner);
    }

    public float getInitialBedtimeDose() {
        return Float.valueOf(initialBedTimeDose);
    }

    /**
     * Reads the same breakfast field as getInsulinCarbRatioBreakfest and returns the same value.
     */
    public float getInsulinCarbRatioBreakfast() {
        return Float.valueOf(breakfast);
    }

    /**
     * Builds the map only when none is stored yet and all three meal values are non-null; until
     * then it returns null. A map that is already stored is returned as it is, so after
     * setBreakfast("10") a previously built map still holds the old breakfast value.
     */
    public Map<String, String> getRatioMap() {
        if (mRatioMap == null && breakfast != null && lunch != null && dinner != null){
            mRatioMap = new HashMap<>();
            mRatioMap.put(Keys.BREAKFAST, breakfast);
            mRatioMap.put(Keys.LUNCH, lunch);
            mRatioMap.put(Keys.DINNER, dinner);
        }
        return mRatioMap;
    }

    /**
     * The String getters return the stored text unparsed, including null, so callers can show the
     * raw value without risking a parse exception.
     */
    public String getWeightString() { return weight; }

    public String getRapidActingString() { return rapidActing; }

    public String getLongActingString() { return longActing; }

    public String getTargetMinString() { return targetMin; }

    public String getTargetMaxString() { return targetMax; }

    public String getCorrectionFactorString() { return correctionFactor; }

    public String getInitialBedTimeDoseString() { return initialBedTimeDose; }

    public String getRoundingTypeString() { return roundingType; }

    /**
     * Passes the possibly null field to DhUtils.equals rather than calling a method on it.
     */
    public boolean isRoundingTypeHalf(){
        return DhUtils.equals(roundingType, ROUNDING_TYPE_HALF);
    }

    /**
     * The plain setters change only their own field and leave any stored ratio map untouched.
     */
    public void setBreakfast(String breakfast) {
        this.breakfast = breakfast;
    }

    public void setLunch(String lunch) {
        this.lunch = lunch;
    }

    public void setDinner(String dinner) {
        this.dinner = dinner;
    }

    public void setInitialBedTimeDose(String initialBedTimeDose) {
        this.initialBedTimeDose = initialBedTimeDose;
    }

    public void setRoundingType(String roundingType) {
        this.roundingType = roundingType;
    }

    public void setLongActing(String longActing) {
        this.longActing = longActing;
    }

    public void setRapidActing(String rapidActing) {
        this.rapidActing = rapidActing;
    }

    public void setCorrectionFactor(String correctionFactor) {
        this.correctionFactor = correctionFactor;
    }

    public void setTargetMin(String targetMin) {
        this.targetMin = targetMin;
    }

    public void setTargetMax(String targetMax) {
        this.targetMax = targetMax;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Stores the given map itself and copies its breakfast, lunch and dinner entries into the
     * fields; other keys are ignored. A null map, a null key, or a null value under any key other
     * than header_question throws NullPointerException. For example,
     * {"header_question":"q","lunch":"8"} sets lunch to "8" and leaves breakfast and dinner
     * unchanged.
     */
    public void setRatioMap(Map<String, String> ratioMap) {
        this.mRatioMap = ratioMap;
        for (Map.Entry<String, String> entry : ratioMap.entrySet()){
            String key = entry.getKey().toString();
            // The header_question entry is skipped before its value is read, so that entry may
            // hold null.
            if (!DhUtils.equals(key, "header_question")) {
                String value = entry.getValue().toString();
                if (DhUtils.equals(key, Keys.BREAKFAST)){
                    this.breakfast = value;
                } else if (DhUtils.equals(key, Keys.LUNCH)){
                    this.lunch = value;
                } else if (DhUtils.equals(key, Keys.DINNER)){
                    this.dinner = value;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints every field and the ratio map.
        return "DiabetesSettingsData{" +
                "breakfast='" + breakfast + '\'' +
                ", lunch='" + lunch + '\'' +
                ", dinner='" + dinner + '\'' +
                ", initialBedTimeDose='" + initialBedTimeDose + '\'' +
                ", roundingType='" + roundingType + '\'' +
                ", longActing='" + longActing + '\'' +
                ", rapidActing='" + rapidActing + '\'' +
                ", correctionFactor='" + correctionFactor + '\'' +
                ", targetMin='" + targetMin + '\'' +
                ", targetMax='" + targetMax + '\'' +
                ", weight='" + weight + '\'' +
                ", mRatioMap=" + mRatioMap +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DiabetesSettingsData that = (DiabetesSettingsData) o;

        if (breakfast != null ? !breakfast.equals(that.breakfast) : that.breakfast != null)
            return false;
        if (lunch != null ? !lunch.equals(that.lunch) : that.lunch != null) return false;
        if (dinner != null ? !dinner.equals(that.dinner) : that.dinner != null) return false;
        if (initialBedTimeDose != null ? !initialBedTimeDose.equals(that.initialBedTimeDose) : that.initialBedTimeDose != null)
            return false;
        if (roundingType != null ? !roundingType.equals(that.roundingType) : that.roundingType != null)
            return false;
        if (longActing != null ? !longActing.equals(that.longActing) : that.longActing != null)
            return false;
        if (rapidActing != null ? !rapidActing.equals(that.rapidActing) : that.rapidActing != null)
            return false;
        if (correctionFactor != null ? !correctionFactor.equals(that.correctionFactor) : that.correctionFactor != null)
            return false;
        if (targetMin != null ? !targetMin.equals(that.targetMin) : that.targetMin != null)
            return false;
        if (targetMax != null ? !targetMax.equals(that.targetMax) : that.targetMax != null)
            return false;
        if (weight != null ? !weight.equals(that.weight) : that.weight != null) return false;
        return mRatioMap != null ? mRatioMap.equals(that.mRatioMap) : that.mRatioMap == null;
    }

    @Override
    public int hashCode() {
        int result = breakfast != null ? breakfast.hashCode() : 0;
        result = 31 * result + (lunch != null ? lunch.hashCode() : 0);
        result = 31 * result + (dinner != null ? dinner.hashCode() : 0);
        result = 31 * result + (initialBedTimeDose != null ? initialBedTimeDose.hashCode() : 0);
        result = 31 * result + (roundingType != null ? roundingType.hashCode() : 0);
        result = 31 * result + (longActing != null ? longActing.hashCode() : 0);
        result = 31 * result + (rapidActing != null ? rapidActing.hashCode() : 0);
        result = 31 * result + (correctionFactor != null ? correctionFactor.hashCode() : 0);
        result = 31 * result + (targetMin != null ? targetMin.hashCode() : 0);
        result = 31 * result + (targetMax != null ? targetMax.hashCode() : 0);
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        result = 31 * result + (mRatioMap != null ? mRatioMap.hashCode() : 0);
        return result;
    }

    /**
     * One set of names serves as the JSON field names, the answerMap keys and the ratio map keys,
     * so renaming a key changes all three.
     */
    public interface Keys{
        String BREAKFAST = "breakfast";
        String LUNCH = "lunch";
        String DINNER = "dinner";
        String INITIAL_BEDTIME_DOSE = "initial_bedtime_dose";
        String ROUNDING_TYPE = "rounding_type";
        String LONG_ACTING = "long_acting";
        String RAPID_ACTING = "rapid_acting";
        String CORRECTION_FACTOR = "correction_factor";
        String TARGET_MIN = "target_min";
        String TARGET_MAX = "target_max";
        String WEIGHT = "weight";
    }
}
