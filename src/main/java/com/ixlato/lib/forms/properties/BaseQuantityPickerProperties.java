/*
 * Holds the settings of a quantity question, filled from JSON through the Gson-annotated fields:
 * the left and right labels, a placeholder, the answer key under which the chosen unit is stored,
 * and one QuantityProperties entry per unit. setQuestionAnswers narrows the form's answers to this
 * question's value, its unit and their USER_SELECTED_PREFIX copies. getPrettyAnswer joins the
 * value and the unit into one display string. The Parcel constructor and writeToParcel must keep
 * the same field order, and both run after BaseProperties has handled its own fields.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ixlato.lib.forms.views.QuantityPickerHelper.USER_SELECTED_PREFIX;

/**
 * Holds the state of a quantity picker: its labels, the selected unit key and the properties of each unit.
 */

public abstract class BaseQuantityPickerProperties extends BaseProperties {

    /**
     * This is an answer key, not a unit: getPrettyAnswer and setQuestionAnswers use it to look up
     * which unit was chosen.
     */
    @SerializedName("selected_unit_key")
    private
    @Expose
    String selectedUnitKey;

    @SerializedName("placeholder")
    private
    @Expose
    String placeholder;

    @SerializedName("label_left")
    private
    @Expose
    String labelLeft;

    @SerializedName("label_right")
    private
    @Expose
    String labelRight;

    /**
     * Order matters, because getPrettyAnswer falls back to entry 0 when no unit has been chosen.
     */
    @SerializedName("quantity_properties")
    private
    @Expose
    List<QuantityProperties> quantityProperties;

    public BaseQuantityPickerProperties() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, with selectedUnitKey last, which is not the
     * declaration order; moving a read on one side only shifts every later field.
     */
    protected BaseQuantityPickerProperties(Parcel in) {
        super(in);
        placeholder = in.readString();
        labelLeft = in.readString();
        labelRight = in.readString();
        quantityProperties = in.createTypedArrayList(QuantityProperties.CREATOR);
        selectedUnitKey = in.readString();
    }

    public String getSelectedUnitKey() {
        return selectedUnitKey;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getLabelLeft() {
        return labelLeft;
    }

    public String getLabelRight() {
        return labelRight;
    }

    public List<QuantityProperties> getQuantityProperties() {
        return quantityProperties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: answers {"weight":"12","weight_unit":"kg"}, prefix "weight" and selected unit key
     * "weight_unit" give "12 kg".
     */
    @Override
    public String getPrettyAnswer(final Context context, final String questionSummaryPrefix,
                                  final Map<String, String> additionalAnswers) {

        // Missing or empty answers come back as "" through BaseProperties.getAnswer, so an
        // unanswered value still yields a string, such as " kg".
        final String currentUnitValue = super.getPrettyAnswer(context, questionSummaryPrefix, additionalAnswers);
        final String unit;

        // Uses the same lookup as the value but with the selected unit key, so the unit text comes
        // from the answers and not from the unit list.
        final String unitValue = super.getPrettyAnswer(context, getSelectedUnitKey(), additionalAnswers);

        // Without a selected unit, fall back to the first configured unit
        if (DhUtils.isEmpty(unitValue)
                && getQuantityProperties() != null
                && getQuantityProperties().size() > 0) {
            // Example: no stored unit and units [lb, kg] give "12 lb". With no stored unit and no
            // units, the unit is "" and the result is "12 ".
            unit = getQuantityProperties().get(0).getUnit();
        } else {
            unit = unitValue;
        }

        return currentUnitValue + " " + unit;
    }


    @Override
    public void setQuestionAnswers(DhFormsImmutableMap immutableMap) {
        Map<String, String> tempMap = new HashMap<>();
        // Keeps both the value and the selected unit so the unit can be shown later, and the pair
        // the user entered (QuantityPickerHelper's prefixed keys) so it is saved and read back. A
        // null selectedUnitKey is stored by HashMap under a null key.
        tempMap.put(getKey(), immutableMap.get(getKey()));
        tempMap.put(getSelectedUnitKey(), immutableMap.get(getSelectedUnitKey()));
        tempMap.put(USER_SELECTED_PREFIX + getKey(), immutableMap.get(USER_SELECTED_PREFIX + getKey()));
        tempMap.put(USER_SELECTED_PREFIX + getSelectedUnitKey(), immutableMap.get(USER_SELECTED_PREFIX + getSelectedUnitKey()));
        // Replaces the previously held answers as a whole instead of merging, so keys outside
        // these four are dropped.
        setCurrentAnswers(tempMap);
    }


    /**
     * Must match the read order of the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(placeholder);
        dest.writeString(labelLeft);
        dest.writeString(labelRight);
        dest.writeTypedList(quantityProperties);
        dest.writeString(selectedUnitKey);
    }

    /**
     * @param o
     * @return true if this object equals the other object.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseQuantityPickerProperties)) return false;
        // The instanceof check above admits subclasses, and the base class then compares the
        // answers, the visibility and the key.
        if (!super.equals(o)) return false;

        final BaseQuantityPickerProperties that = (BaseQuantityPickerProperties) o;

        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null) return false;
        if (labelLeft != null ? !labelLeft.equals(that.labelLeft) : that.labelLeft != null) return false;
        if (labelRight != null ? !labelRight.equals(that.labelRight) : that.labelRight != null) return false;
        if (quantityProperties != null ? !quantityProperties.equals(that.quantityProperties) : that.quantityProperties != null)
            return false;
        return selectedUnitKey != null ? selectedUnitKey.equals(that.selectedUnitKey) : that.selectedUnitKey == null;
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
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (labelLeft != null ? labelLeft.hashCode() : 0);
        result = 31 * result + (labelRight != null ? labelRight.hashCode() : 0);
        result = 31 * result + (quantityProperties != null ? quantityProperties.hashCode() : 0);
        result = 31 * result + (selectedUnitKey != null ? selectedUnitKey.hashCode() : 0);
        return result;
    }

    /**
     * Used to initialize a units representation on the client.
     */
    public static class QuantityProperties implements Parcelable {

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each unit entry.
         */
        public static final Creator<QuantityProperties> CREATOR = new Creator<QuantityProperties>() {
            @Override
            public QuantityProperties createFromParcel(Parcel source) {
                return new QuantityProperties(source);
            }

            @Override
            public QuantityProperties[] newArray(int size) {
                return new QuantityProperties[size];
            }
        };

        @SerializedName("unit")
        private
        @Expose
        String unit;

        /**
         * Kept as the raw JSON text and parsed only on demand by getConversion.
         */
        @SerializedName("conversion")
        private
        @Expose
        String conversion;

        /**
         * Cache for getConversion. It is not parcelled, so after unparcelling it is parsed again
         * from conversion.
         */
        private BigDecimal conversionDecimal;

        @SerializedName("max")
        private
        @Expose
        int max;

        @SerializedName("min")
        private
        @Expose
        int min;

        @SerializedName("default")
        private
        @Expose
        String defaultValue;

        @SerializedName("interval")
        private
        @Expose
        String interval;


        /**
         * Cache for getInterval. Like conversionDecimal, it is rebuilt from the string after
         * unparcelling.
         */
        private BigDecimal intervalDecimal;

        public QuantityProperties() {
        }

        /**
         * Mirrors the write order of writeToParcel: unit, conversion, max, min, default, interval.
         */
        private QuantityProperties(Parcel in) {
            unit = in.readString();
            conversion = in.readString();
            max = in.readInt();
            min = in.readInt();
            defaultValue = in.readString();
            interval = in.readString();
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Parses once and caches the result. A null or unparsable string falls back to 1, since
         * new BigDecimal throws and any Exception is caught. Example: "2.5" gives 2.5, while null
         * or "abc" gives 1.
         */
        public BigDecimal getConversion() {
            if (conversionDecimal == null) {
                try {
                    conversionDecimal = new BigDecimal(conversion);
                } catch (Exception ex) {
                    conversionDecimal = new BigDecimal(1);
                }
            }

            return conversionDecimal;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        /**
         * Same lazy parse as getConversion: "0.5" gives 0.5, and a null or bad string gives a step
         * of 1.
         */
        public BigDecimal getInterval() {
            if (intervalDecimal == null) {
                try {
                    intervalDecimal = new BigDecimal(interval);
                } catch (Exception ex) {
                    intervalDecimal = new BigDecimal(1);
                }
            }

            return intervalDecimal;
        }

        public QuantityProperties(String unit, String conversion, int max, int min, String defaultValue, String interval) {
            this.unit = unit;
            this.conversion = conversion;
            this.max = max;
            this.min = min;
            this.defaultValue = defaultValue;
            this.interval = interval;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is the contract that the private Parcel constructor reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.unit);
            dest.writeString(this.conversion);
            dest.writeInt(this.max);
            dest.writeInt(this.min);
            dest.writeString(this.defaultValue);
            dest.writeString(this.interval);
        }
    }
}
