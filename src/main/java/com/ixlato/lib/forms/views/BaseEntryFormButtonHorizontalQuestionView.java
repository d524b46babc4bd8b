/*
 * Keeps the button question view's click handling and label lookup and changes only the layout
 * inflated by createView, to the horizontal variant; subclasses still supply the label id and the
 * click action.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseEntryFormButtonHorizontalQuestionView<T extends IEntryQuestionProperties>
        extends BaseEntryFormButtonQuestionView<T> {

    public BaseEntryFormButtonHorizontalQuestionView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> answerObservable) {
        super(activity, answerObservable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dh_form_entry_button_horizontal_include_view;
    }
}
