/*
 * Binds a DiabetesLeftRightQuestionProperties to an edit-text question layout that has an icon and
 * a unit label beside the value field. createView relies on the base class to inflate the layout
 * from getLayoutResId before it looks up the icon and unit views. bindProperties then fills in or
 * hides those two views.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormEditTextView;
import com.ixlato.lib.nchmc.tools.R;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormLeftRightQuestionView extends BaseEntryFormEditTextView<DiabetesLeftRightQuestionProperties> {
    /**
     * Hidden when the image name is empty or matches no drawable.
     */
    private ImageView mIvIcon;
    private TextView mTvUnit;

    public EntryFormLeftRightQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject, int inputType) {
        super(activity, answerSubject, inputType);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mIvIcon = findViewById(R.id.nchToolsDiabetesSetupEntryFormLeftRightQuestionIvIcon);
        mTvUnit = findViewById(R.id.nchToolsDiabetesSetupEntryFormLeftRightQuestionTvUnit);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.nch_tools_view_diabetes_setup_entry_form_left_right_question_view;
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.nchToolsDiabetesSetupEntryFormLeftRightQuestionTvQuestion;
    }

    @Override
    protected int getFieldResId() {
        return R.id.nchToolsDiabetesSetupEntryFormLeftRightQuestionEtValue;
    }

    @Override
    public void bindProperties(DiabetesLeftRightQuestionProperties properties) {
        super.bindProperties(properties);
        String imageName = properties.getImage();
        if (!DhUtils.isEmpty(imageName)) {
            // Looks up a drawable by name, with 0 as the not-found default; for example, an
            // unknown name yields 0 and the icon is hidden instead of left blank.
            int iconRes = ReflectiveDrawableLoader.getInstance(getContext()).getDrawableId(imageName, 0);
            if (iconRes != 0) {
                mIvIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconRes));
            } else {
                DhUtils.setViewVisibility(mIvIcon, false);
            }
        } else {
            DhUtils.setViewVisibility(mIvIcon, false);
        }

        String unit = properties.getUnit();
        // An empty unit hides the label; a non-empty one becomes its text.
        if (!DhUtils.isEmpty(unit)) {
            mTvUnit.setText(unit);
        } else {
            DhUtils.setViewVisibility(mTvUnit, false);
        }
    }
}
