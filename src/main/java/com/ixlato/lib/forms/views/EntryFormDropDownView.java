/*
 * Shows a question as a spinner whose first entry is an unselected option, followed by the
 * configured values. bindProperties builds the adapter, bindAnswers selects the stored answer or
 * the default, and onItemSelected writes each user choice back, storing the first entry as an
 * empty string. bindProperties must run before bindAnswers, which uses the adapter.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhDropDownProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public final class EntryFormDropDownView extends BaseEntryFormQuestionView<DhDropDownProperties>
        implements AdapterView.OnItemSelectedListener {

    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;

    public EntryFormDropDownView(final AppCompatActivity context,
                                 final BehaviorSubject<DhFormsImmutableMap> answerBehaviorSubject) {
        super(context, answerBehaviorSubject);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_drop_down_view, this, true);
        mSpinner = (Spinner) findViewById(R.id.dh_question_view_drop_down_spinner);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void bindProperties(DhDropDownProperties properties) {
        //Note: we need a copy of the list here, as the unselected option is inserted into it
        final List<String> list = new ArrayList<>(properties.getValues());

        // Empty values or a null unselected text stop the view with an IllegalStateException.
        if (DhUtils.isEmpty(list)) {
            throw new IllegalStateException("You cannot instantiate " + toString()
                    + "with null or empty values.");
        }

        final String unselectedText = properties.getUnselectedText();

        if (unselectedText == null) {
            throw new IllegalStateException("You cannot instantiate " + toString()
                    + "without an unselected option.");
        }

        // Shifts every value down by one, so a list position is the value index plus one.
        list.add(0, unselectedText);


        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, list);
        mSpinner.setAdapter(mAdapter);
    }

    @Override
    public void bindAnswers(final DhFormsImmutableMap answers) {
        mSpinner.setOnItemSelectedListener(null);

        final String answer = getPrimaryKeyAnswer();
        final int position = mAdapter.getPosition(answer);
        final DhDropDownProperties properties = getProperties();

        // A stored answer found in the list is selected as it is, without writing an answer.
        if(position >= 0) {
            mSpinner.setSelection(position);
        } else if(properties.getDefaultSelection() >= 0 &&
                properties.getDefaultSelection() <= properties.getValues().size()) {
            // The default index counts the unselected option as 0, so with values A and B it may
            // be 0 to 2, where 2 picks B; the result is written back, with 0 stored as "".
            mSpinner.setSelection(properties.getDefaultSelection());
            setAnswer(providePrimaryKeyAnswer(mSpinner.getSelectedItemPosition() == 0 ? "" : mSpinner.getSelectedItem().toString()));
        }

        mSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the unselected option and is stored as an empty answer.
        String answer = position == 0 ? "" : mAdapter.getItem(position);

        setAnswer(providePrimaryKeyAnswer(answer));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
