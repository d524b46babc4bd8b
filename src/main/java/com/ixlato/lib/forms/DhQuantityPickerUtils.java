/*
 * Builds and reads the column values of a quantity picker: each unit gets a list of whole numbers,
 * a list of fractional steps and a unit name, and helpers split a stored quantity into whole and
 * fractional parts, join them back for display, and convert a value with a unit's conversion
 * factor.
 */
package com.ixlato.lib.forms;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is only meant to handle the utils definitions for the quantity picker
 */
public final class DhQuantityPickerUtils {

    /**
     * Utils class, not meant to be instantiated.
     */
    private DhQuantityPickerUtils() {
        throw new IllegalStateException("Error this is a utils class");
    }

    public static final String DEFAULT_FACTIONAL_VALUE = "0";

    @NonNull
    public static String getDisplayValue(@NonNull String whole, @NonNull String fraction) {
        // Example: whole "2" with fraction "0.25" gives "2.25"; fraction "0" gives just "2".
        return DhUtils.equals(DEFAULT_FACTIONAL_VALUE, fraction) ? whole : whole + fraction.replace("0.", ".");
    }

    public static String getConvertedValue(BaseQuantityPickerProperties.QuantityProperties properties, String value) {
        BigDecimal valueDecimal;
        // Unparsable text counts as zero, so the result is the conversion times zero rather than
        // an exception.
        try {
            valueDecimal = new BigDecimal(value);
        } catch (NumberFormatException e) {
            valueDecimal = BigDecimal.ZERO;
        }
        return String.valueOf(properties.getConversion().multiply(valueDecimal));
    }

    public static void setupQuantityPickerColumns(List<BaseQuantityPickerProperties.QuantityProperties> quantities,
                                                  ArrayList<ArrayList<String>> wholeValues, ArrayList<ArrayList<String>> fractionValues, ArrayList<String> unitValues) {
        // Appends one entry per quantity to each of the three output lists, so index i in
        // wholeValues, fractionValues and unitValues all belong to quantities[i]; the lists are
        // only added to, never cleared.
        for (int i = 0, size = quantities.size(); i < size; i++) {
            BaseQuantityPickerProperties.QuantityProperties quantity = quantities.get(i);

            ArrayList<String> fractions = new ArrayList<>();
            ArrayList<String> wholes = new ArrayList<>();

            unitValues.add(quantity.getUnit());

            BigDecimal quantityInterval = quantity.getInterval();
            // An interval below one, e.g. 0.25, fills fractions with "0", "0.25", "0.50", "0.75"
            // and then steps the whole values by one; otherwise the only fraction is "0".
            if (quantityInterval.compareTo(BigDecimal.ONE) == -1) {
                // fractions from zero up to (but not including) one
                BigDecimal fraction = BigDecimal.ZERO;
                BigDecimal lessThanOne = BigDecimal.ONE;
                while (fraction.compareTo(lessThanOne) == -1) {
                    fractions.add(String.valueOf(fraction));
                    fraction = fraction.add(quantityInterval);
                }
                quantityInterval = BigDecimal.ONE;
            } else {
                fractions.add(DEFAULT_FACTIONAL_VALUE);
            }

            // intValue truncates, so an interval of 2.5 steps wholes by 2: min 0 and max 5 give 0,
            // 2, 4.
            int interval = quantityInterval.intValue();
            int start = quantity.getMin();
            final int end = quantity.getMax();
            while (start <= end) {
                wholes.add(String.valueOf(start));
                start += interval;
            }

            wholeValues.add(wholes);
            fractionValues.add(fractions);
        }
    }

    @NonNull
    public static String getFactionalValue(@NonNull String currentQuantity) {
        String[] split = currentQuantity.split("\\.");
        // For "2.25" this returns "25", not "0.25"; a value without a dot returns "0".
        return split.length > 1 ? split[split.length - 1] : DEFAULT_FACTIONAL_VALUE;
    }

    @NonNull
    public static String getWholeValue(@NonNull String currentQuantity) {
        String[] split = currentQuantity.split("\\.");
        // For "2.25" this returns "2"; a value without a dot is returned whole.
        return split.length > 0 ? split[0] : "";
    }

    @NonNull
    public static BaseQuantityPickerProperties.QuantityProperties getQuantityPropertyByUnit(
            @NonNull List<BaseQuantityPickerProperties.QuantityProperties> quantities, @NonNull String unit) {
        for (int i = 0, size = quantities.size(); i < size; i++) {
            BaseQuantityPickerProperties.QuantityProperties quantity = quantities.get(i);
            if (DhUtils.equals(quantity.getUnit(), unit)) {
                return quantity;
            }
        }
        // A unit with no match falls back to the first quantity, so the list must not be empty.
        return quantities.get(0);
    }
}
