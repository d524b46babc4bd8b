/*
 * Full-screen picker that shows a list of string options and hands the user's choice back to the
 * starting activity through setResult. Callers build the launch intent with one of the two static
 * factories, which fix the mode, options, question key, optional descriptions and, for
 * multi-select, the initial selection. In single-select mode a row tap finishes at once with that
 * option; in multi-select mode checkboxes edit the adapter's selected set, the title counts it,
 * and Done returns it sorted. Both results start from DhFormUtils.getDefaultDataIntent with the
 * question key, and the selection survives recreation through the saved instance state.
 */
package com.ixlato.lib.forms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DhFormsActivityPicker extends DhBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Result extra keys: DATA_EXTRA_OPTION holds the single chosen string, DATA_EXTRA_OPTIONS the
     * sorted list of checked strings.
     */
    public static final String DATA_EXTRA_OPTION = "option";
    public static final String DATA_EXTRA_OPTIONS = "options";

    /**
     * Mode values travel in the launch intent under EXTRA_TYPE; the adapter maps them onto its own
     * view types 0 and 1.
     */
    public static final int TYPE_SINGLE_SELECT = 1296221;
    public static final int TYPE_MULTI_SELECT = 1296285;

    private int mType;

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_VALUES = "values";
    private static final String EXTRA_DESCRIPTIONS = "descriptions";
    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_VALUES_SELECTED = "selected_values";
    private static final String EXTRA_QUESTION_TEXT = "question_text";

    private ListView mList;

    private ArrayList<String> mValues;
    private String mQuestionKey;
    private ArrayList<String> mSelectedValues;
    private ArrayList<String> mDescriptions;
    private OptionsAdapter mAdapter;

    /**
     * Lists are copied into ArrayLists because Intent string-list extras require that type; values
     * and valuesSelected must therefore be non-null, while descriptions may be null, in which case
     * rows show no description.
     */
    public static Intent getMultiSelectIntent(Context context, List<String> values, String questionKey, List<String> valuesSelected, String questionText, List<String> descriptions) {
        Intent intent = new Intent(context, DhFormsActivityPicker.class);
        intent.putExtra(EXTRA_TYPE, TYPE_MULTI_SELECT);
        intent.putExtra(EXTRA_VALUES, new ArrayList<>(values));
        intent.putExtra(EXTRA_KEY, questionKey);
        intent.putExtra(EXTRA_VALUES_SELECTED, new ArrayList<>(valuesSelected));
        intent.putExtra(EXTRA_QUESTION_TEXT, questionText);
        if (descriptions != null) {
            intent.putExtra(EXTRA_DESCRIPTIONS, new ArrayList<>(descriptions));
        }
        return intent;
    }

    /**
     * No initial selection is passed here, since in single-select mode the first row tap ends the
     * screen.
     */
    public static Intent getSingleSelectIntent(Context context, List<String> values, String questionKey, String questionText, List<String> descriptions) {
        Intent intent = new Intent(context, DhFormsActivityPicker.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SINGLE_SELECT);
        intent.putExtra(EXTRA_VALUES, new ArrayList<>(values));
        intent.putExtra(EXTRA_KEY, questionKey);
        intent.putExtra(EXTRA_QUESTION_TEXT, questionText);
        if (descriptions != null) {
            intent.putExtra(EXTRA_DESCRIPTIONS, new ArrayList<>(descriptions));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation runs only on first creation, not when the activity is rebuilt after
        // a configuration change.
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.dh_forms_translate_from_bottom, R.anim.dh_forms_alpha_to_half);
        }
        super.onCreate(savedInstanceState);
        getToolbarHelper().showDivider(false);
        getToolbarHelper().setNavigationIcon(R.drawable.dh_ic_action_cancel);

        Intent intent = getIntent();
        // A missing type falls back to single-select.
        mType = intent.getIntExtra(EXTRA_TYPE, TYPE_SINGLE_SELECT);
        mValues = intent.getStringArrayListExtra(EXTRA_VALUES);
        mQuestionKey = intent.getStringExtra(EXTRA_KEY);
        mSelectedValues = intent.getStringArrayListExtra(EXTRA_VALUES_SELECTED);
        // The selection saved in onSaveInstanceState replaces the intent's initial selection, so
        // checks made before a rotation are not lost.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_VALUES_SELECTED)) {
            mSelectedValues = savedInstanceState.getStringArrayList(EXTRA_VALUES_SELECTED);
        }
        mDescriptions = intent.getStringArrayListExtra(EXTRA_DESCRIPTIONS);
        String questionText = intent.getStringExtra(EXTRA_QUESTION_TEXT);

        mList = (ListView) findViewById(R.id.dh_form_question_view_picker_list);
        TextView questionTextView = (TextView) findViewById(R.id.dh_form_tv_question_text);
        View buttonContainer = findViewById(R.id.dh_form_question_view_button_buttons);
        Button buttonNegative = (Button) findViewById(R.id.dh_form_question_view_button_negative);
        Button buttonPositive = (Button) findViewById(R.id.dh_form_question_view_button_positive);
        buttonNegative.setOnClickListener(this);
        buttonPositive.setOnClickListener(this);
        buttonNegative.setText(R.string.dh_forms_picker_btn_cancel);
        buttonPositive.setText(R.string.dh_forms_picker_btn_done);
        // Must run before invalidateTitle, because the multi-select title reads the checked count
        // from mAdapter.
        initListView();
        invalidateTitle();
        questionTextView.setText(questionText);
        // The Cancel/Done bar is needed only in multi-select; single-select finishes from
        // onItemClick instead.
        if (mType == TYPE_MULTI_SELECT) {
            buttonContainer.setVisibility(View.VISIBLE);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In single-select mode the adapter's selected set is null, so getSelectedItemsArray
        // returns null and nothing is saved.
        if (mAdapter != null) {
            ArrayList<String> selected = mAdapter.getSelectedItemsArray();
            if (selected != null) {
                outState.putStringArrayList(EXTRA_VALUES_SELECTED, selected);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_form_activity_picker;
    }

    /**
     * The adapter is built once and then given the initial or restored selection before it is
     * attached to the list.
     */
    private void initListView() {
        if (mAdapter == null) {
            mAdapter = new OptionsAdapter(mValues, mType, mDescriptions);
        }
        if (mSelectedValues != null) {
            mAdapter.setSelectedItems(mSelectedValues);
        }
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mList.setOnItemClickListener(this);
    }

    /**
     * Recomputed on every checkbox change; for example 0 checked shows the plain multi title, 3
     * checked shows the plural resource with quantity 3 formatted into it.
     */
    private void invalidateTitle() {
        switch (mType) {
            case TYPE_SINGLE_SELECT:
                setTitle(R.string.dh_forms_picker_title_single);
                break;
            case TYPE_MULTI_SELECT:
                int itemCount = mAdapter.getSelectedItemCount();
                String title;
                if (itemCount == 0) {
                    title = getString(R.string.dh_forms_picker_title_multi);
                } else {
                    title = getResources().getQuantityString(R.plurals.dh_forms_picker_title_plural, itemCount, itemCount);
                }
                setTitle(title);

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon is set to a cancel icon in onCreate, so pressing it cancels.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finishWithAnim();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets a result only when data is present, then closes with the exit animation; every caller
     * here passes a non-null intent.
     */
    private void finish(Intent data, int resultCode) {
        if (data != null) {
            setResult(resultCode, data);
        }
        finishWithAnim();
    }

    private void finishWithAnim() {
        // The exit transition is applied right after finish so it replaces the default close
        // animation.
        finish();
        overridePendingTransition(R.anim.dh_forms_alpha_from_half, R.anim.dh_forms_translate_to_bottom);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode row taps are ignored here; selection changes come from the row
        // checkboxes.
        if (mType == TYPE_SINGLE_SELECT) {
            String option = mAdapter.getItem(position);
            Intent data = DhFormUtils.getDefaultDataIntent(mQuestionKey);
            data.putExtra(DATA_EXTRA_OPTION, option);
            finish(data, RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dh_form_question_view_button_negative) {
            setResult(RESULT_CANCELED);
            finishWithAnim();
        } else if(id == R.id.dh_form_question_view_button_positive) {
            // Non-null here because the Done button is only visible in multi-select mode, where
            // the adapter always creates its set.
            ArrayList<String> selected = mAdapter.getSelectedItemsArray();
            Intent data = DhFormUtils.getDefaultDataIntent(mQuestionKey);
            if (selected != null) {
                data.putExtra(DATA_EXTRA_OPTIONS, selected);
            }
            finish(data, RESULT_OK);
        }

    }

    public List<String> getValues() {
        return mValues;
    }

    public List<String> getDescrptions() {
        return mDescriptions;
    }

    /**
     * Serves the option rows for both modes and, in multi-select mode, owns the set of checked
     * option strings. Selection is tracked by option text, so two equal option strings check and
     * uncheck together.
     */
    private class OptionsAdapter extends BaseAdapter {

        /**
         * Two view types are declared so the ListView keeps single and multi row layouts in
         * separate recycle pools, though one adapter only ever uses one of them.
         */
        private static final int TYPE_SINGLE = 0;
        private static final int TYPE_MULTI = 1;
        private static final int TYPE_COUNT = 2;

        private Set<String> selectedItems;
        private ArrayList<String> options;
        private ArrayList<String> descriptions;
        private int type;
        private LayoutInflater inflater;

        OptionsAdapter(ArrayList<String> options, int pickerType, ArrayList<String> descriptions) {
            this.options = options;
            this.descriptions = descriptions;
            switch (pickerType) {
                case TYPE_SINGLE_SELECT:
                    type = TYPE_SINGLE;
                    break;
                case TYPE_MULTI_SELECT:
                    type = TYPE_MULTI;
                    // Only multi-select creates the set; single-select leaves it null, which
                    // getSelectedItemCount reports as 0 and getSelectedItemsArray as null.
                    selectedItems = new HashSet<>();
                    break;
            }
            inflater = LayoutInflater.from(DhFormsActivityPicker.this);
        }

        @Override
        public int getItemViewType(int position) {
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getCount() {
            return options == null ? 0 : options.size();
        }

        @Override
        public String getItem(int position) {
            // The empty-string fallback is not reached through the list, since getCount is 0 when
            // options is null.
            return options == null ? "" : options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_SINGLE) {
                return getSingleSelectView(position, convertView, parent);
            } else {
                return getMultiSelectView(position, convertView, parent);
            }
        }

        private View getSingleSelectView(int position, View convertView, ViewGroup parent) {
            LinearLayout view;

            if (convertView == null) {
                view = (LinearLayout) inflater.inflate(R.layout.dh_form_entry_select_single_row_item_view, parent, false);
            } else {
                view = (LinearLayout) convertView;
            }

            TextView optionTextView = (TextView) view.findViewById(R.id.dh_form_entry_view_select_single_row_item_option_tv);
            TextView descriptionTextView = (TextView) view.findViewById(R.id.dh_form_entry_view_select_single_row_item_desc_tv);

            optionTextView.setText(options.get(position));

            // Descriptions are matched to options by position; with 5 options and 3 descriptions,
            // rows 3 and 4 hit the catch and hide their description.
            if (descriptions == null || descriptions.isEmpty()) {
                descriptionTextView.setVisibility(View.GONE);
            } else {
                try {
                    descriptionTextView.setText(descriptions.get(position));
                    descriptionTextView.setVisibility(View.VISIBLE);
                } catch (IndexOutOfBoundsException e) {
                    descriptionTextView.setVisibility(View.GONE);
                }
            }

            return view;
        }

        private View getMultiSelectView(int position, View convertView, ViewGroup parent) {
            LinearLayout view;

            if (convertView == null) {
                view = (LinearLayout) inflater.inflate(R.layout.dh_form_entry_select_multi_row_item_view, parent, false);
            } else {
                view = (LinearLayout) convertView;
            }

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.dh_form_entry_view_select_multi_row_item_option_cb);
            TextView optionTextView = (TextView) view.findViewById(R.id.dh_form_entry_view_select_multi_row_item_option_tv);
            TextView descriptionTextView = (TextView) view.findViewById(R.id.dh_form_entry_view_select_multi_row_item_desc_tv);

            final String option = options.get(position);
            optionTextView.setText(option);
            // The old listener is removed first, because a recycled row still carries the listener
            // for its previous option and setChecked would otherwise add or remove that other
            // option.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedItems.contains(option));
            // The new listener captures this row's option, so toggling updates exactly this entry
            // and refreshes the title count.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedItems.add(option);
                    } else {
                        selectedItems.remove(option);
                    }
                    invalidateTitle();
                }
            });

            // Same position-based description handling as the single-select row.
            if (descriptions == null || descriptions.isEmpty()) {
                descriptionTextView.setVisibility(View.GONE);
            } else {
                try {
                    descriptionTextView.setText(descriptions.get(position));
                    descriptionTextView.setVisibility(View.VISIBLE);
                } catch (IndexOutOfBoundsException e) {
                    descriptionTextView.setVisibility(View.GONE);
                }
            }

            return view;
        }

        int getSelectedItemCount() {
            return selectedItems != null ? selectedItems.size() : 0;
        }

        /**
         * Returns a sorted copy so callers cannot alter the adapter's set; for example {"beta",
         * "Alpha", "gamma"} becomes [Alpha, beta, gamma].
         */
        ArrayList<String> getSelectedItemsArray() {
            if (selectedItems == null) {
                return null;
            }
            ArrayList<String> result = new ArrayList<>(selectedItems);
            Collections.sort(result, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
            return result;
        }

        void setSelectedItems(ArrayList<String> selectedItems) {
            // Ignored in single-select mode; copying into a HashSet drops duplicate entries and
            // replaces the set made by the constructor.
            if (selectedItems != null && mType == TYPE_MULTI_SELECT) {
                this.selectedItems = new HashSet<>(selectedItems);
            }
        }
    }
}
