/*
 * InputFilter that rejects a keystroke when the text it would produce is a number outside the
 * configured range. filter builds that resulting text and lets an empty value, a lone "-" or a
 * lone "." through as partial input. Other text goes to Helper.isValid. Out-of-range text is still
 * accepted when it is a non-negative number at or below min, since more digits may bring it into
 * range. Helper parses the text, checks max and then min, and reports each outcome to an optional
 * listener.
 */
package com.ixlato.lib.component.ui;

import android.text.InputFilter;
import android.text.Spanned;

import com.ixlato.lib.component.utils.DhUtils;

import timber.log.Timber;

public class InputFilterMinMax implements InputFilter {

    /**
     * Holds the bounds and the listener. Helper is public and static, so the same range check can
     * be used outside the filter.
     */
    private final Helper helper;

    /** Takes in a min and max value for filtering */
    public InputFilterMinMax(Double min,
                             boolean checkEqualToMin,
                             Double max,
                             boolean checkEqualToMax,
                             OnValueInvalidListener listener) {
        helper = new Helper(min, checkEqualToMin, max, checkEqualToMax, listener);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // The new input replaces dest[dstart, dend). Example: dest "12", source "5" and
        // dstart = dend = 1 give "152".
        String valueAfterSourceTyped = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();

        //handle empty value.
        if(DhUtils.isEmpty(valueAfterSourceTyped)) {
            // null accepts the input unchanged, so the user can delete the whole value.
            return null;
        }

        //Test for numeric only input
        if(!DhUtils.equals(valueAfterSourceTyped,"-") && !DhUtils.equals(valueAfterSourceTyped,"."))
        {
            //If current input is an invalid number (too low or high) clear the edit text. A
            //number of zero or more under the min is kept, as further digits can still raise it.
            if (!helper.isValid(valueAfterSourceTyped) && !canStillReachMin(valueAfterSourceTyped)) {
                // Returning "" replaces the typed source with nothing, so the keystroke is dropped
                // and dest keeps its previous text. Example: max 100 inclusive, min 1, dest "50",
                // typing "0" gives "500". The max check fails, and 500 > 1, so the "0" is
                // rejected.
                return "";
            }
        }

        return null;
    }

    /**
     * Example: min 18, typing "1" fails isValid, but 1 is in [0, 18], so the digit stays. "-3"
     * never qualifies, and with no min nothing does. isValid has already called the listener, so a
     * low-range error can be shown while the digit stays.
     */
    private boolean canStillReachMin(String value) {
        try {
            double number = Double.parseDouble(value);
            return helper.min != null && number >= 0 && number <= helper.min;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The checkEqualTo flags make a bound inclusive. A null bound means no limit on that side and
     * counts as a pass.
     */
    public static class Helper {
        public final Double min;
        public final Double max;
        public final boolean checkEqualToMax, checkEqualToMin;
        private final OnValueInvalidListener listener;

        public Helper(Double min,
                      boolean checkEqualToMin,
                      Double max,
                      boolean checkEqualToMax,
                      OnValueInvalidListener listener) {
            this.min = min;
            this.max = max;
            this.checkEqualToMax = checkEqualToMax;
            this.checkEqualToMin = checkEqualToMin;
            this.listener = listener;
        }

        /**
         * Example: max 10 with value 10 passes when checkEqualToMax is true. With the flag false
         * it calls onRangeErrorToHigh("10", "10") and fails.
         */
        private boolean isNotGreaterThanAndMaybeEqualToo(Double value) {
            //If there is a max.
            if (max != null) {
                //Should we also include the max in our check?
                if (checkEqualToMax) {
                    if(value <= max) {
                        if (listener != null) listener.onRangeErrorClear();
                        return true;
                    }
                    else {
                        if (listener != null)
                            listener.onRangeErrorToHighOrEqual(DhUtils.removeTrailingZeros(value), DhUtils.removeTrailingZeros(max));
                        return false;
                    }
                } else {
                    if(value < max) {
                        if (listener != null) listener.onRangeErrorClear();
                        return true;
                    }
                    else {
                        if (listener != null)
                            listener.onRangeErrorToHigh(DhUtils.removeTrailingZeros(value), DhUtils.removeTrailingZeros(max));
                        return false;
                    }
                }
            } else {
                if (listener != null) listener.onRangeErrorClear();
                return true;
            }
        }

        /**
         * Mirror of the max check. Example: min 5 with value 5 passes when checkEqualToMin is
         * true, and otherwise calls onRangeErrorToLow.
         */
        private boolean isNotLessThanAndMaybeEqualToo(Double value) {
            //If there is a min.
            if (min != null) {
                //Should we also include the minimum in our check?
                if (checkEqualToMin) {
                    if(value >= min) {
                        if (listener != null) listener.onRangeErrorClear();
                        return true;
                    }
                    else {
                        if (listener != null)
                            listener.onRangeErrorToLowOrEqual(DhUtils.removeTrailingZeros(value), DhUtils.removeTrailingZeros(min));
                        return false;
                    }
                } else {
                    if(value > min) {
                        if (listener != null) listener.onRangeErrorClear();
                        return true;
                    }
                    else {
                        if (listener != null)
                            listener.onRangeErrorToLow(DhUtils.removeTrailingZeros(value), DhUtils.removeTrailingZeros(min));
                        return false;
                    }
                }
            } else {
                if (listener != null) listener.onRangeErrorClear();
                return true;
            }
        }

        /**
         * Max is checked first, and && short-circuits. After a max failure, the min check and its
         * callbacks are skipped. After a max pass, onRangeErrorClear fires before the min check
         * may report an error.
         */
        public boolean isValid(Double value) {
            if(value == null) {
                return false;
            }
            return isNotGreaterThanAndMaybeEqualToo(value) &&
                    isNotLessThanAndMaybeEqualToo(value);
        }

        /**
         * Empty text and text that cannot be parsed, such as "1.2.3", count as invalid without
         * calling the listener; parse failures are also logged.
         */
        public boolean isValid(String value) {
            if(DhUtils.isEmpty(value)) {
                return false;
            }
            try {
                return isValid(Double.parseDouble(value));
            } catch (Exception e) {
                Timber.e(e, "Error with InputFilterMinMax.Helper max: %s min: %s", max, min);
                return false;
            }
        }
    }

    /**
     * Each current value and bound arrives formatted by DhUtils.removeTrailingZeros.
     */
    public interface OnValueInvalidListener {
        void onRangeErrorToHighOrEqual(String current, String max);
        void onRangeErrorToLowOrEqual(String current, String min);
        void onRangeErrorToHigh(String current, String max);
        void onRangeErrorToLow(String current, String min);
        void onRangeErrorClear();
    }
}
