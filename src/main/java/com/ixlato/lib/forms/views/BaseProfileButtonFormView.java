/*
 * Gives profile-style button questions their own layout and makes the whole question view the
 * clickable target; everything else comes from the button question base class.
 */
package com.ixlato.lib.forms.views;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseProfileButtonFormView<T extends IEntryQuestionProperties> extends BaseEntryFormButtonQuestionView<T> {

    public BaseProfileButtonFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dh_form_entry_profile_button_view;
    }

    @Override
    protected View getClickableView() {
        // The view itself, not a child, is returned, so the entire row acts as the clickable view.
        return this;
    }
}
