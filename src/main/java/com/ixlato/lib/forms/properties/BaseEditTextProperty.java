/*
 * Base for text-entry form properties. Gson fills the hint, placeholder, line-mode,
 * character-limit and border options as strings, and the getters turn them into typed values with
 * defaults. Subclasses give the input type for the EntryFormEditTextView built here. They may also
 * override the range bounds and the inclusive flags, which by default set no bounds. isAnswered
 * checks answers against those bounds, and getRequiredText picks a message naming the broken
 * bound.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormEditTextView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseEditTextProperty extends BaseProperties {

    /**
     * Returned by getCharacterLimit when no usable limit is set.
     */
    public static final int NO_LIMIT = -1;

    /**
     * JSON names of the fields below. The SerializedName annotations reference these constants, so
     * changing one changes the JSON key that is read.
     */
    public interface Keys {
        String HINT = "hint";
        String HINT_TEXT = "hint_text";
        String PLACEHOLDER = "placeholder";

        String SINGLE_LINE = "single_line"; //default true
        //also known as max length
        String CHARACTER_LIMIT = "character_limit"; // default NO_LIMIT = -1;
        String BORDERED = "bordered"; //default true
    }

    /**
     * Every option is held as a string, even the flags and the number, and is parsed again on each
     * getter call.
     */
    @Expose
    @SerializedName(Keys.HINT)
    private String hint;
    @Expose
    @SerializedName(Keys.HINT_TEXT)
    private String hintText;
    @Expose
    @SerializedName(Keys.PLACEHOLDER)
    protected String placeholder;
    @Expose
    @SerializedName(Keys.SINGLE_LINE)
    protected String singleLine;
    @Expose
    @SerializedName(Keys.CHARACTER_LIMIT)
    protected String characterLimit;
    @Expose
    @SerializedName(Keys.BORDERED)
    protected String bordered;

    /**
     * Passed to the edit text view, and each concrete subclass decides what kind of input the
     * field accepts.
     */
    protected abstract int getInputType();

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> subject) {
        return new EntryFormEditTextView<>(activity, subject,
                getInputType());
    }

    /**
     * @return The range the value should be in
     */
    public Double getRangeMax() {
        // No upper bound by default. A null here makes every answer pass the upper check.
        return null;
    }

    /**
     * @return The range the value should be in
     */
    public Double getRangeMin() {
        return null;
    }

    /**
     * Whether an answer equal to the minimum counts as in range. It is false by default, so the
     * bound is exclusive.
     */
    public boolean includeEqualToMin() {
        return false;
    }

    public boolean includeEqualToMax() {
        return false;
    }

    public String getHintText() {
        // The order is hint, then placeholder, then hint_text. When none is non-empty, hint_text
        // is returned as stored.
        if (!DhUtils.isEmpty(hint)) {
            return hint;
        } else if (!DhUtils.isEmpty(placeholder)) {
            return placeholder;
        } else if (!DhUtils.isEmpty(hintText)) {
            return hintText;
        }
        return hintText;
    }

    public boolean isBordered() {
        // An empty value counts as bordered. Otherwise Boolean.parseBoolean decides, so only
        // "true" in any letter case keeps the border and any other text turns it off.
        return DhUtils.isEmpty(bordered) || Boolean.parseBoolean(bordered);
    }

    public int getCharacterLimit() {
        // Any parse failure, such as "abc" or "12.5", gives NO_LIMIT instead of throwing.
        if (!DhUtils.isEmpty(characterLimit)) {
            try {
                return Integer.parseInt(characterLimit);
            } catch (Exception e) {
                return NO_LIMIT;
            }
        }
        return NO_LIMIT;
    }

    public boolean isSingleLine() {
        // Uses the same default as isBordered: an empty value means single line, and otherwise
        // only "true" in any letter case keeps it.
        return DhUtils.isEmpty(singleLine) || Boolean.parseBoolean(singleLine);
    }

    public boolean isAnswerNotGreaterThanAndMaybeEqualToo(String answer){
        Double max = getRangeMax();
        if (max == null)
            return true;
        // When a maximum is set, an empty answer fails the check.
        if (DhUtils.isEmpty(answer))
            return false;
        try {
            Double value = Double.parseDouble(answer);
            // With a max of 10, "10" passes only when includeEqualToMax is true, "9.5" always
            // passes, and "10.1" never passes.
            return (includeEqualToMax() && value <= max)
                    || (!includeEqualToMax() && value < max);
        }catch (NumberFormatException e){
            //if we have a number format exception here we have data that won't fit.
            return false;
        }
    }

    public boolean isAnswerNotLessThanAndMaybeEqualToo(String answer){
        Double min = getRangeMin();
        if (min == null)
            return true;
        if (DhUtils.isEmpty(answer))
            return false;
        try {
            Double value = Double.parseDouble(answer);
            // Mirrors the upper check. With a min of 0 and an exclusive bound, "0" fails and "0.1"
            // passes.
            return (includeEqualToMin() && value >= min)
                    || (!includeEqualToMin() && value > min);
        }catch (NumberFormatException e){
            //if we have a number format exception here we have data that won't fit.
            return false;
        }
    }

    /**
     * Both sides must pass. If neither bound is overridden, this is always true.
     */
    public boolean isRangeValid(String answer){
        return isAnswerNotGreaterThanAndMaybeEqualToo(answer) && isAnswerNotLessThanAndMaybeEqualToo(answer);
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // A question counts as answered only if the base rule holds and the stored answer is in
        // range, so an out-of-range value leaves a required question unanswered.
        return super.isAnswered(question) && isRangeValid(getAnswer(getKey()));
    }

    @Override
    public String getRequiredText(Context context, IEntryFormQuestion question) {
        String answer = getAnswer(getKey());
        // When the answer is in range, the only possible problem is the base requirement, so the
        // base message is used.
        if (isRangeValid(answer))
            return super.getRequiredText(context, question);
        Double max = getRangeMax();
        Double min = getRangeMin();
        // Both checks fail together when both bounds are set and the answer is empty or not a
        // number, such as "" with min 1 and max 5. The message then shows the whole range.
        if (max != null && min != null && !isAnswerNotLessThanAndMaybeEqualToo(answer) && !isAnswerNotGreaterThanAndMaybeEqualToo(answer)) {
            String maxText = DhUtils.removeTrailingZeros(max);
            String minText = DhUtils.removeTrailingZeros(min);
            // The inclusive wording is used if either end is inclusive, even when the other end is
            // not.
            if (includeEqualToMin() || includeEqualToMax())
                return getErrorTextRangeBetweenOrEqual(context, answer, minText, maxText);
            else
                return getErrorTextRangeBetween(context, answer, minText, maxText);
        }
        // The two-sided case is handled first, so this message and the low one apply only when one
        // side passes or only one bound exists.
        if (!isAnswerNotGreaterThanAndMaybeEqualToo(answer) && max != null) {
            String maxText = DhUtils.removeTrailingZeros(max);
            if (includeEqualToMax())
                return getErrorTextRangeErrorToHighOrEqual(context, answer, maxText);
            else
                return getErrorTextRangeErrorToHigh(context, answer, maxText);
        }
        if (!isAnswerNotLessThanAndMaybeEqualToo(answer) && min != null) {
            String minText = DhUtils.removeTrailingZeros(min);
            if (includeEqualToMin())
                return getErrorTextRangeErrorToLowOrEqual(context, answer, minText);
            else
                return getErrorTextRangeErrorToLow(context, answer, minText);
        }

        return super.getRequiredText(context, question);
    }

    /**
     * Each message builder ignores answer and puts the limit text into a string resource.
     * Subclasses can override any builder to change the wording.
     */
    public String getErrorTextRangeErrorToLow(Context context, String answer, String lowerLimit) {
        return context.getString(R.string.dh_forms_range_min, lowerLimit);
    }

    public String getErrorTextRangeErrorToLowOrEqual(Context context, String answer, String lowerLimit) {
        return context.getString(R.string.dh_forms_range_min_equal, lowerLimit);
    }

    public String getErrorTextRangeErrorToHigh(Context context, String answer, String upperLimit) {
        return context.getString(R.string.dh_forms_range_max, upperLimit);
    }

    public String getErrorTextRangeErrorToHighOrEqual(Context context, String answer, String upperLimit) {
        return context.getString(R.string.dh_forms_range_max_equal, upperLimit);
    }

    public String getErrorTextRangeBetween(Context context, String answer, String lowerLimit, String upperLimit) {
        return context.getString(R.string.dh_forms_range_between, lowerLimit, upperLimit);
    }

    public String getErrorTextRangeBetweenOrEqual(Context context, String answer, String lowerLimit, String upperLimit) {
        return context.getString(R.string.dh_forms_range_between_equal, lowerLimit, upperLimit);
    }
    ///////////////
    /// PARCELABLE

    public BaseEditTextProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor, and they come
        // after the superclass has written its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeString(this.hintText);
        dest.writeString(this.placeholder);
        dest.writeString(this.singleLine);
        dest.writeString(this.characterLimit);
        dest.writeString(this.bordered);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BaseEditTextProperty(Parcel in) {
        super(in);
        // Reads happen in the same order writeToParcel wrote them, after the superclass has read
        // its own part.
        this.hint = in.readString();
        this.hintText = in.readString();
        this.placeholder = in.readString();
        this.singleLine = in.readString();
        this.characterLimit = in.readString();
        this.bordered = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof BaseEditTextProperty)) return false;
        // The superclass fields must also match, so equal text options with different base fields
        // are unequal.
        if (!super.equals(o)) return false;

        BaseEditTextProperty that = (BaseEditTextProperty) o;

        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        if (hintText != null ? !hintText.equals(that.hintText) : that.hintText != null)
            return false;
        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
            return false;
        if (singleLine != null ? !singleLine.equals(that.singleLine) : that.singleLine != null)
            return false;
        if (characterLimit != null ? !characterLimit.equals(that.characterLimit) : that.characterLimit != null)
            return false;
        return bordered != null ? bordered.equals(that.bordered) : that.bordered == null;

    }

    @Override
    public int hashCode() {
        // Combines the base hash with the six fields compared in equals in a 31-based chain, so
        // equal objects hash alike.
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (hintText != null ? hintText.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (singleLine != null ? singleLine.hashCode() : 0);
        result = 31 * result + (characterLimit != null ? characterLimit.hashCode() : 0);
        result = 31 * result + (bordered != null ? bordered.hashCode() : 0);
        return result;
    }

}
