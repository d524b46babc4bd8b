/*
 * Base for form questions answered by typing into an EditText. createView inflates the subclass
 * layout and keeps the field and its original background. bindProperties then applies the hint,
 * length limit, input type, single-line mode, border and an optional numeric range, and registers
 * this view for focus and editor-action callbacks. bindAnswers fills the field from the stored
 * answer and adds a subscription built by createEditTextSubscription. The range is checked only
 * when the field loses focus, and the listener methods that receive the result show or clear an
 * error on the field.
 */
package com.ixlato.lib.forms.views;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.ui.InputFilterMinMax;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseEntryFormEditTextView<T extends BaseEditTextProperty> extends BaseEntryFormQuestionView<T>
        implements InputFilterMinMax.OnValueInvalidListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Fixed at construction; applyInputType receives this value on every bind.
     */
    protected final int mInputType;
    protected EditText mField;
    /**
     * Null when neither bound is set, which turns off the check on focus loss.
     */
    private InputFilterMinMax.Helper mRangeHelper;

    /**
     * Kept so that applyBordered can restore the default background when a later bind turns the
     * border off.
     */
    @Nullable
    protected Drawable mOriginalEditTextBackground;

    public BaseEntryFormEditTextView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> answerSubject, int inputType) {
        super(activity, answerSubject);
        mInputType = inputType;
    }

    /**
     * For overriding in order to load an alternate view with a different view id for the edittext
     */
    protected abstract int getLayoutResId();

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(getLayoutResId(), this, true);
        mField = (EditText) findViewById(getFieldResId());
        // createView must run before bindProperties and bindAnswers, because both use mField.
        mOriginalEditTextBackground = mField.getBackground();
    }

    protected abstract int getFieldResId();

    @Override
    public void bindProperties(T properties) {
        applyHint(properties.getHintText());
        applyCharacterLimit(properties.getCharacterLimit());
        applyInputType(mInputType);
        applySingleLine(properties.isSingleLine());
        applyBordered(properties.isBordered());
        applyNumberInputRange(properties.getRangeMin(), properties.includeEqualToMin(), properties.getRangeMax(), properties.includeEqualToMax());
        mField.setOnFocusChangeListener(this);
        mField.setOnEditorActionListener(this);
    }

    protected void applyHint(String hint) {
        mField.setHint(hint);
    }

    /**
     * Returns a mutable copy, so callers can append filters without changing the array the field
     * holds.
     */
    protected final List<InputFilter> getCurrentFilters() {
        InputFilter[] currentFilters = mField.getFilters();
        return currentFilters != null ? new ArrayList<>(Arrays.asList(currentFilters)) : new ArrayList<InputFilter>();
    }

    protected void applyCharacterLimit(int characterLimit) {
        List<InputFilter> filterList = getCurrentFilters();
        // A negative limit leaves the filters as they are, and 0 allows no characters. Each call
        // appends another LengthFilter, so binding first with 10 and then with 20 keeps both
        // filters, and the limit of 10 applies.
        if (characterLimit >= 0) {
            filterList.add(new InputFilter.LengthFilter(characterLimit));
            mField.setFilters(filterList.toArray(new InputFilter[filterList.size()]));
        }
    }

    protected void applyNumberInputRange(Double min, boolean minInclusive, Double max, boolean maxInclusive) {
        // Either bound may be null for an open-ended range; only when both are null is range
        // checking turned off.
        if ((min == null) && (max == null)) {
            mRangeHelper = null;
        } else {
            mRangeHelper = new InputFilterMinMax.Helper(min, minInclusive, max, maxInclusive, this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        DhFormUtils.handleFocusChange(hasFocus, mField);
        // The check runs when focus leaves the field, and on the trimmed text, so " 5 " is checked
        // as "5".
        if (!hasFocus && mRangeHelper != null) {
            mRangeHelper.isValid(mField.getText().toString().trim());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return DhFormUtils.handleEditorAction(v, actionId, mActivity);
    }

    protected void applySingleLine(boolean singleLine) {
        mField.setSingleLine(singleLine);
    }

    protected void applyBordered(boolean bordered) {
        if (bordered) {
            // Loads a new border drawable on every bordered bind, taking the resource id from the
            // overridable getBorderDrawable.
            mField.setBackground(ContextCompat.getDrawable(mActivity, getBorderDrawable()));
        } else {
            mField.setBackground(mOriginalEditTextBackground);
        }
    }

    protected int getBorderDrawable() {
        return R.drawable.dh_form_button_border;
    }

    protected void applyInputType(int inputType) {
        mField.setInputType(inputType);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        // Fills the field from the stored answer first and then subscribes the field to this
        // question's key; the subscription goes to the shared disposable through addToDisposable.
        mField.setText(getPrimaryKeyAnswer());

        addToDisposable(createEditTextSubscription(mField, getKey()));
    }

    @Override
    protected void showErrorMessage(String errorText) {
        // An empty message falls back to the default required-field text, so the field always
        // shows an error before the whole view shakes.
        if (DhUtils.isEmpty(errorText)) {
            errorText = getContext().getString(R.string.dh_forms_default_required_text);
        }

        displayErrorOnEditText(errorText);
        DhFormUtils.performShakeOnView(mActivity, this);
    }

    @Override
    public void onRangeErrorToLow(String selectionValue, String min) {
        // Each range callback builds its message from the bound properties, using the entered
        // value and the bound it broke.
        displayErrorOnEditText(getProperties().getErrorTextRangeErrorToLow(getContext(), selectionValue, min));
    }

    @Override
    public void onRangeErrorToLowOrEqual(String selectionValue, String min) {
        displayErrorOnEditText(getProperties().getErrorTextRangeErrorToLowOrEqual(getContext(), selectionValue, min));
    }

    @Override
    public void onRangeErrorToHigh(String selectionValue, String max) {
        displayErrorOnEditText(getProperties().getErrorTextRangeErrorToHigh(getContext(), selectionValue, max));
    }

    @Override
    public void onRangeErrorToHighOrEqual(String selectionValue, String max) {
        displayErrorOnEditText(getProperties().getErrorTextRangeErrorToHighOrEqual(getContext(), selectionValue, max));
    }

    protected void displayErrorOnEditText(CharSequence errorText) {
        mField.setError(errorText);
    }

    @Override
    public void onRangeErrorClear() {
        // Setting the error to null removes the error icon and its popup from the field.
        mField.setError(null);
    }
}
