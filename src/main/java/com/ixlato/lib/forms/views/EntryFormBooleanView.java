/*
 * Shows a yes/no question as a checkbox with a text beside it, and stores the answer as the
 * properties' on or off text, not as a boolean. bindAnswers loads the stored text or applies the
 * default, and onCheckedChanged writes each later change back through setAnswer.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhBooleanProperties;

import io.reactivex.subjects.BehaviorSubject;

public final class EntryFormBooleanView extends BaseEntryFormQuestionView<DhBooleanProperties>
        implements CompoundButton.OnCheckedChangeListener{

    private CheckBox mCheckBox;
    private TextView mTextView;

    public EntryFormBooleanView(final AppCompatActivity context,
                                final BehaviorSubject<DhFormsImmutableMap> answerBehaviorSubject) {
        super(context, answerBehaviorSubject);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_boolean_view, this, true);
        mCheckBox    = (CheckBox) findViewById(R.id.dh_question_view_boolean_check_box);
        mTextView    = (TextView) findViewById(R.id.dh_question_view_boolean_text_view);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(DhBooleanProperties properties) {
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answer) {
        // The listener is detached while the state is set from the answer, so setChecked does not
        // call onCheckedChanged and publish the answer a second time; it is attached again at the
        // end.
        mCheckBox.setOnCheckedChangeListener(null);

        final String primaryKeyAnswer = getPrimaryKeyAnswer();
        final DhBooleanProperties properties = getProperties();

        //check the answers compared to the properties
        if(DhUtils.equals(primaryKeyAnswer, properties.getOnText()) ||
                DhUtils.equals(primaryKeyAnswer, properties.getOffText())) {
            // Only an answer equal to the on or off text is kept as it is; e.g. with "Yes" and
            // "No", a stored "maybe" or an empty answer falls to the default branch.
            mTextView.setText(primaryKeyAnswer);
            mCheckBox.setChecked(DhUtils.equals(primaryKeyAnswer, properties.getOnText()));
        } else {
            // Any default other than CHECKED means unchecked; the default is also written back as
            // the answer so other views see it.
            boolean isChecked = properties.getDefaultValue() == DhBooleanProperties.CHECKED;
            mCheckBox.setChecked(isChecked);

            //update the UI to match the default
            final String defaultAnswer = booleanToAnswer(isChecked);
            mTextView.setText(defaultAnswer);

            //tell the other view models about our updated answer
            setAnswer(providePrimaryKeyAnswer(defaultAnswer));
        }

        mCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //update the text for the new check status
        String answer = booleanToAnswer(isChecked);
        mTextView.setText(answer);

        //tell the other view models about our updated answer
        setAnswer(providePrimaryKeyAnswer(answer));
    }

    /**
     * Maps the check state to the configured text, and this string is what gets stored.
     */
    private String booleanToAnswer(final boolean isChecked) {
        return isChecked
                ? getProperties().getOnText()
                : getProperties().getOffText();
    }
}
