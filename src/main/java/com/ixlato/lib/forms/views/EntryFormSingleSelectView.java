/*
 * A single-choice question shown as a label that opens a separate picker screen. bindProperties
 * stores the options and descriptions and sets the placeholder hint. bindAnswers shows the current
 * answer or, when there is none, saves the option at the default position. A click starts the
 * picker with this view's request code, and onActivityResult accepts a result only when the
 * request code, OK status and question key all match, then saves the returned option and shows it.
 */
package com.ixlato.lib.forms.views;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhSingleSelectProperties;
import com.ixlato.lib.forms.ui.DhFormsActivityPicker;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import timber.log.Timber;

/**
 * Question view that lets the user pick a single option from a list shown on a separate screen.
 */
public final class EntryFormSingleSelectView extends BaseEntryFormButtonQuestionView<DhSingleSelectProperties> {
    protected List<String> mValues;
    protected List<String> mDescriptions;

    public EntryFormSingleSelectView(AppCompatActivity context,
                                     BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(context, answersSubject);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    protected int getLabelResId() {
        return R.id.dh_form_tv_label;
    }

    @Override
    public void bindProperties(DhSingleSelectProperties properties) {
        mValues = properties.getValues();
        mDescriptions = properties.getDescriptions();
        mTvLabel.setHint(properties.getUnselectedText());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        String currentAnswer = getPrimaryKeyAnswer();

        // Set before the checks so an empty answer clears the label and the hint shows instead.
        mTvLabel.setText(currentAnswer);

        DhSingleSelectProperties properties = getProperties();
        int defaultPos = properties.getDefaultPosition();
        if (!DhUtils.isEmpty(currentAnswer)) {
            mTvLabel.setText(currentAnswer);
        } else if (defaultPos >= 0) {
            try {
                String answer = mValues.get(properties.getDefaultPosition());
                setAnswer(providePrimaryKeyAnswer(answer));
            } catch (Exception e) {
                Timber.e(e, "Error default position out of bounds: %s mValues.size: %s", defaultPos, mValues.size());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String questionKey = DhFormUtils.getQuestionKeyFromDataIntent(data);
                // The key check drops results with this request code that were meant for another
                // question.
                if (DhUtils.equals(questionKey, getKey()) ) {
                    // The chosen option arrives in the "option" extra; the label is then refreshed
                    // from the saved answer, not from the extra.
                    String selectedOption = data.getStringExtra("option");
                    setAnswer(providePrimaryKeyAnswer(selectedOption));
                    mTvLabel.setText(getPrimaryKeyAnswer());
                }
            }
        }
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, DhSingleSelectProperties properties) {
        Intent intent =
                DhFormsActivityPicker.getSingleSelectIntent(mActivity, mValues, this.getKey(), question.getQuestionText(), mDescriptions);
        // The question key is sent along with the options and descriptions so onActivityResult can
        // match the result to this question.
        startActivityForResult(this.getClickableView(), intent, getRequestCode());
    }
}
