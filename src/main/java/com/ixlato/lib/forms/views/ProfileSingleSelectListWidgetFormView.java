/*
 * Shows a list of options as checkbox rows and keeps at most one row checked. The option labels
 * shown to the user differ from the values that are stored. bindAnswers turns the stored value
 * into its label and rebuilds the rows, adding a divider after each row. onCheckedChanged updates
 * the selection, re-syncs every row's checkbox with listeners detached, and stores the matching
 * value, or null when nothing is selected. mDisplayOptions and mPostOptions are parallel lists in
 * which the same index pairs a label with its stored value.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.ui.ForegroundLinearLayout;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileSingleSelectListProperty;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProfileSingleSelectListWidgetFormView
    extends BaseEntryFormQuestionView<ProfileSingleSelectListProperty>
    implements CompoundButton.OnCheckedChangeListener {

  /**
   * Index-aligned: for each index of mDisplayOptions, mPostOptions.get(i) is read, so the post
   * list must be at least as long as the display list.
   */
  private List<String> mDisplayOptions, mPostOptions;
  /**
   * Holds display labels, never stored values, and after any update it has zero or one entry.
   */
  private Set<String> mSelectedItems;
  private LinearLayout mContainer;
  private View mLoading;

  public ProfileSingleSelectListWidgetFormView(AppCompatActivity activity,
      BehaviorSubject<DhFormsImmutableMap> answerChangedListener) {
    super(activity, answerChangedListener);
  }

  @Override public void createView(LayoutInflater layoutInflater) {
    layoutInflater.inflate(R.layout.dh_form_entry_profile_single_select_list_view, this, true);
    mContainer = (LinearLayout) findViewById(R.id.dh_form_profile_single_select_container);
    mLoading = findViewById(R.id.dh_include_loading);
  }

  @Override protected int getQuestionTitleResId() {
    return R.id.dh_form_tv_question_text;
  }

  /**
   * Intentionally empty; options and selection are read from the property in bindAnswers.
   */
  @Override public void bindProperties(ProfileSingleSelectListProperty property) {
  }

  @Override public void bindAnswers(DhFormsImmutableMap dhFormsImmutableMap) {
    mSelectedItems = new HashSet<>();
    String primaryAnswer = getPrimaryKeyAnswer();
    ProfileSingleSelectListProperty property = getProperties();
    //handle display and post options
    mDisplayOptions = property.getDisplayOptions();
    mPostOptions = property.getPostOptions();
    int count = mDisplayOptions.size();
    // Translates the stored value into its label; with display ["Yes","No"], post ["Y","N"] and
    // stored "N", primaryAnswer becomes "No". If nothing matches, the raw stored value is kept,
    // and no row will carry it as a label.
    for (int i = 0; i < count; i++) {
      String postOption = mPostOptions.get(i);
      if (TextUtils.equals(postOption, primaryAnswer)) {
        primaryAnswer = mDisplayOptions.get(i);
        break;
      }
    }
    if (!TextUtils.isEmpty(primaryAnswer)) {
      mSelectedItems.add(primaryAnswer);
    }
    //update container
    Context context = getContext();
    // Clears earlier rows so that a rebind does not duplicate options.
    mContainer.removeAllViews();
    count = mDisplayOptions.size();
    for (int i = 0; i < count; i++) {
      final String condition = mDisplayOptions.get(i);
      WidgetSingleSelect widgetMultiSelect =
          new WidgetSingleSelect(context, condition, mSelectedItems.contains(condition));
      mContainer.addView(widgetMultiSelect);
      // Attached only after construction, so setting the initial checked state does not reach this
      // view or change the answer.
      widgetMultiSelect.setOnCheckChangedListener(this);
      View view = new View(context);
      view.setBackgroundColor(ContextCompat.getColor(context, R.color.dh_color_divider));
      mContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
          getResources().getDimensionPixelOffset(R.dimen.dh_divider_size));
    }
    DhUtils.setViewVisibility(mLoading, false);
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    // The tag is the row's label, set in WidgetSingleSelect.build.
    final String condition = compoundButton.getTag().toString();
    // A change on the selected row clears the selection; a change on any other row replaces it,
    // which keeps the set to a single entry.
    if (mSelectedItems.contains(condition)) {
      mSelectedItems.remove(condition);
    } else {
      mSelectedItems.clear();
      mSelectedItems.add(condition);
    }
    int count = mContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      View childView = mContainer.getChildAt(i);
      if (childView instanceof WidgetSingleSelect) {
        WidgetSingleSelect widgetMultiSelect = ((WidgetSingleSelect) childView);
        // The listener is detached around setChecked so that these programmatic updates do not
        // re-enter this method; divider views fail the instanceof check and are skipped.
        widgetMultiSelect.setOnCheckChangedListener(null);
        final String childKey = widgetMultiSelect.getCheckBox().getTag().toString();
        widgetMultiSelect.setChecked(mSelectedItems.contains(childKey));
        widgetMultiSelect.setOnCheckChangedListener(this);
      }
    }

    if (mSelectedItems.size() == 0) {
      // With no selection, null is stored under the question key.
      setAnswer(providePrimaryKeyAnswer(null));
    } else {
      Iterator<String> iterator = mSelectedItems.iterator();
      if (iterator.hasNext()) {
        String highlightCondition = iterator.next();
        Map<String, String> selectedMap = new HashMap<>();
        count = mDisplayOptions.size();
        for (int i = 0; i < count; i++) {
          String displayOption = mDisplayOptions.get(i);
          if (TextUtils.equals(highlightCondition, displayOption)) {
            // Maps the label back to its stored value, for example "No" becomes "N". A label with
            // no match is stored as is.
            highlightCondition = mPostOptions.get(i);
            break;
          }
        }
        selectedMap.put(getKey(), highlightCondition);
        setAnswer(new DhFormsImmutableMap(selectedMap));
      }
    }
  }

  /**
   * A row with a label and a checkbox. Clicking anywhere on the row toggles the checkbox, and the
   * Checkable methods all delegate to that checkbox.
   */
  private static class WidgetSingleSelect extends ForegroundLinearLayout
      implements Checkable, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvName;
    private CheckBox checkBox;
    private String mTitleStr;

    private WidgetSingleSelect(Context context, String title, boolean highlighted) {
      super(context);
      mTitleStr = title;
      build();
      // Runs while the checkbox's listener is still this row, so the initial state only re-applies
      // itself here.
      setChecked(highlighted);
    }

    private void build() {
      LayoutInflater.from(getContext())
          .inflate(R.layout.dh_form_entry_profile_list_item_single_choice_view, this, true);
      tvName = (TextView) findViewById(R.id.dh_form_profile_choice_tv);
      checkBox = (CheckBox) findViewById(R.id.dh_form_profile_choice_cb);
      tvName.setText(mTitleStr);
      checkBox.setTag(mTitleStr);
      // The row is the checkbox's listener only until the form view replaces it through
      // setOnCheckChangedListener.
      checkBox.setOnCheckedChangeListener(this);
      setOnClickListener(this);
      setForeground(ContextCompat.getDrawable(getContext(), R.drawable.dh_default_selector));
    }

    public CheckBox getCheckBox() {
      return checkBox;
    }

    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener onCheckChangedListener) {
      checkBox.setOnCheckedChangeListener(onCheckChangedListener);
    }

    @Override public boolean isChecked() {
      return checkBox.isChecked();
    }

    @Override public void setChecked(boolean isChecked) {
      checkBox.setChecked(isChecked);
    }

    @Override public void toggle() {
      setChecked(!isChecked());
    }

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
      setChecked(checked);
    }

    @Override public void onClick(View view) {
      // Toggling changes the checkbox, which fires whichever listener is currently set on it.
      toggle();
    }
  }
}
