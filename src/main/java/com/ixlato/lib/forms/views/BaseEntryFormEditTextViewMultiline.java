/*
 * Multi-line variant of the edit-text question. It ignores the single-line setting from properties
 * and, whatever input type it is given, uses the plain text class with the keyboard action set to
 * Next.
 */
package com.ixlato.lib.forms.views;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

abstract public class BaseEntryFormEditTextViewMultiline<T extends BaseEditTextProperty> extends BaseEntryFormEditTextView<T> {

    public BaseEntryFormEditTextViewMultiline(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject, int inputType) {
        super(activity, answerSubject, inputType);
    }

    @Override
    protected abstract int getLayoutResId();

    @Override
    protected void applySingleLine(boolean singleLine) {
        // Single-line mode is never applied to the multi-line field
    }

    @Override
    protected void applyInputType(int inputType) {
        // The inputType argument is ignored. setRawInputType only tells the keyboard which type to
        // use and leaves the field's line mode as the layout sets it.
        mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mField.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }
}
