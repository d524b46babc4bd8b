/*
 * Shows a child's diabetes settings form, fills it from the presenter, validates what the user
 * typed and hands it back for saving. Once the activity exists, the fragment asks the presenter
 * for settings. The answer is either setSettings, which binds the fields (or opens the journal at
 * once in decision mode), or startSetup, which launches the setup activity and marks the next save
 * as a creation. Edits are copied into the shared mData object by saveAnswers, either before
 * saving or before the ratio editor opens. The editor's OK result returns through onActivityResult
 * and refills the form. Alarms live in an embedded alarm layout and are kept across recreation
 * through the saved instance state.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixlato.lib.alarms.ui.DhAlarmLayout;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.diabetes.journal.DiabetesJournalActivity;
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesSetupActivity;

import java.util.ArrayList;
import java.util.List;

public class DiabetesSettingsFragment extends MvpFragment<DiabetesSettingsContract.View, DiabetesSettingsContract.Presenter> implements DiabetesSettingsContract.View,
        View.OnClickListener {

    public static final String TAG = "DiabetesSettingsFragment";

    /**
     * These request codes tell the ratio editor's result apart from the full setup result in
     * onActivityResult. Only a failed REQUEST_CODE_SETUP result closes the screen.
     */
    private static final int REQUEST_CODE_EDIT = 3333;
    private static final int REQUEST_CODE_SETUP = 4444;

    private static final String OUT_STATE_ALARMS = "out_state_alarms";
    private static final String ARG_CHILD_ID = "extra_child_id";
    private static final String ARG_IS_DECISION = "extra_is_decision";
    /**
     * Extra key under which onActivityResult reads the updated DiabetesSettingsData from the
     * result intent of either launched activity.
     */
    private static final String EXTRA_DATA = "extra_data";

    /**
     * File names passed to DiabetesSetupActivity. JSON_FULL is used when settings are first
     * created. JSON_SINGLE is used, along with the current mData, when the ratios button is
     * pressed.
     */
    public static final String JSON_FULL = "diabetes_journal_setup.json";
    public static final String JSON_SINGLE = "diabetes_journal_settings_ratio.json";

    /**
     * Inclusive bounds checked by isFieldInRange. A dose of 0.5 passes and 1.5 fails. A correction
     * factor of 10 or 500 passes, while 5 fails.
     */
    private static final float DOSE_MIN = 0f;
    private static final float DOSE_MAX = 1f;
    private static final float CORRECTION_MIN = 10f;
    private static final float CORRECTION_MAX = 500f;
    private static final float RANGE_MIN = 0f;
    private static final float RANGE_MAX = 200f;

    private View mContentView;
    private EditText mEtDoseLong;
    private EditText mEtDoseRapid;
    private EditText mEtCorrection;
    private EditText mEtRangeLeft;
    private EditText mEtRangeRight;
    private EditText mEtInitial;
    private EditText mEtWeight;
    private Button mBtnSave;

    private DhAlarmLayout mAlarmLayout;

    /**
     * Set only by setSettings, which never runs when no settings exist yet or in decision mode.
     * saveAnswers writes into it, so both the save click and the ratio click need it to be set.
     */
    private DiabetesSettingsData mData;
    private String mChildId;

    /**
     * Holds the label text of the checked rounding radio button; saveAnswers stores this text as
     * the rounding type.
     */
    private String mRoundingType;
    private RadioButton mRbRoundingFull;
    private RadioButton mRbRoundingHalf;
    private RadioGroup mRgRounding;

    // mIsSetup is set once the setup screen has been launched: the settings are then created
    // instead of updated, and the journal is opened after saving.
    // mIsDecision opens the journal right away when settings already exist.
    private boolean mIsSetup, mIsDecision;

    /**
     * Stores the decision flag and child id in the fragment arguments; onCreate reads them back.
     */
    public static DiabetesSettingsFragment newInstance(boolean launchDecision, String childId) {
        DiabetesSettingsFragment dsf = new DiabetesSettingsFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_DECISION, launchDecision);
        args.putString(ARG_CHILD_ID, childId);
        dsf.setArguments(args);

        return dsf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mIsDecision = args.getBoolean(ARG_IS_DECISION, false);
            mChildId = args.getString(ARG_CHILD_ID);
        }
        // Both values are read before super.onCreate runs. mChildId is later passed to the
        // presenter, the alarm layout and every activity this screen launches.
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nch_tools_view_diabetes_settings_fragment, container, false);

        mContentView = view.findViewById(R.id.nchToolsDiabetesSettingsLayoutContent);
        mEtDoseLong = view.findViewById(R.id.nchToolsDiabetesSettingsEtDoseLong);
        mEtDoseRapid = view.findViewById(R.id.nchToolsDiabetesSettingsEtDoseRapid);
        mEtCorrection = view.findViewById(R.id.nchToolsDiabetesSettingsEtCorrection);
        mEtRangeLeft = view.findViewById(R.id.nchToolsDiabetesSettingsEtRangeLeft);
        mEtRangeRight = view.findViewById(R.id.nchToolsDiabetesSettingsEtRangeRight);
        mEtWeight = view.findViewById(R.id.nchToolsDiabetesSettingsEtWeight);
        mEtInitial = view.findViewById(R.id.nchToolsDiabetesSettingsEtInitialDose);
        mBtnSave = view.findViewById(R.id.nchToolsDiabetesSettingsBtnSave);

        mRgRounding = view.findViewById(R.id.nchToolsDiabetesSettingsRadioGroupRounding);
        mRbRoundingFull = view.findViewById(R.id.nchToolsDiabetesSettingsRbRoundingFull);
        mRbRoundingHalf = view.findViewById(R.id.nchToolsDiabetesSettingsRbRoundingHalf);

        FrameLayout mLayAlarmContainer = view.findViewById(R.id.nchToolsDiabetesSettingsLayoutAlarmContainer);

        mBtnSave.setOnClickListener(this);
        view.findViewById(R.id.nchToolsDiabetesSettingsLayoutRatiosBtn).setOnClickListener(this);

        // The alarm layout is built in code and scoped to the child. Its own save button is hidden
        // because alarms are saved in onClick, together with the settings.
        mAlarmLayout = new DhAlarmLayout(getContext(), "diabetes_local_alarm", TAG);
        mAlarmLayout.setUserId(mChildId);
        mAlarmLayout.showSaveBtn(false);

        // Restores the alarms written by onSaveInstanceState, so unsaved alarm edits survive
        // recreation.
        if (savedInstanceState != null) {
            ArrayList alarms = savedInstanceState.getParcelableArrayList(OUT_STATE_ALARMS);
            if (alarms != null) {
                mAlarmLayout.restoreAlarms(alarms);
            }
        }
        mLayAlarmContainer.addView(mAlarmLayout);

        mRgRounding.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changes made before mData exists are ignored. setSettings assigns mData before
                // checking a button, so its own setChecked call is also recorded here.
                if (mData != null) {
                    if (checkedId == R.id.nchToolsDiabetesSettingsRbRoundingFull) {
                        mRoundingType = mRbRoundingFull.getText().toString();
                    } else if (checkedId == R.id.nchToolsDiabetesSettingsRbRoundingHalf) {
                        mRoundingType = mRbRoundingHalf.getText().toString();
                    }
                }
            }
        });

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the load; the answer arrives later through setSettings or startSetup.
        getPresenter().getSettingsItems();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAlarmLayout != null) {
            List alarms = mAlarmLayout.getAlarmsDisplayed();
            if (alarms != null) {
                // Copied into a new ArrayList because putParcelableArrayList needs an ArrayList,
                // while getAlarmsDisplayed returns a List.
                outState.putParcelableArrayList(OUT_STATE_ALARMS, new ArrayList<>(alarms));
            }
        }
    }

    @Override public DiabetesSettingsContract.Presenter createPresenter() {
        return DiabetesSettingsPresenter.newInstance(getContext(), mChildId);
    }

    @Override public void setSettings(DiabetesSettingsData data) {
        // In decision mode, existing settings are not shown: the journal opens without animation
        // and this screen finishes. startSetup clears the flag, so data returned from setup fills
        // the form instead.
        if (mIsDecision) {
            // Let's instead start the JOURNAL
            startActivity(DiabetesJournalActivity.getLaunchIntent(getContext(), mChildId).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
        } else {
            mData = data;

            mEtDoseLong.setText(data.getLongActingString());
            mEtDoseRapid.setText(data.getRapidActingString());
            mEtCorrection.setText(data.getCorrectionFactorString());
            mEtRangeLeft.setText(data.getTargetMinString());
            mEtRangeRight.setText(data.getTargetMaxString());
            mEtWeight.setText(data.getWeightString());
            mEtInitial.setText(data.getInitialBedTimeDoseString());

            mRoundingType = data.getRoundingTypeString();

            // Any value not reported as half rounding checks the full rounding button.
            if (data.isRoundingTypeHalf()) {
                mRbRoundingHalf.setChecked(true);
            } else {
                mRbRoundingFull.setChecked(true);
            }

            // The form is made visible only after every field has been bound.
            DhUtils.setViewVisibility(mContentView, true);
        }
    }

    @Override public void startSetup() {
        startActivityForResult(DiabetesSetupActivity.getLaunchIntent(getContext(), mChildId, JSON_FULL)
                                       .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), REQUEST_CODE_SETUP);
        getActivity().overridePendingTransition(0, 0);

        // Makes the next save create a new entry instead of updating one, and makes
        // onSettingsSaved open the journal. Clearing mIsDecision keeps setup's returned data from
        // jumping straight to the journal.
        mIsSetup = true;
        mIsDecision = false;
    }

    @Override public void showProgress(boolean show) {
    }

    @Override public void onSettingsSaved() {
        // After a first-time setup the journal is opened. In every case this screen then finishes.
        if (mIsSetup) {
            startActivity(DiabetesJournalActivity.getLaunchIntent(getContext(), mChildId));
        }
        getActivity().finish();
    }

    @Override public void displayError(String errorStr) {
        Toast.makeText(getContext(), errorStr, Toast.LENGTH_SHORT).show();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result carrying data, from either request, refills the form through setSettings. A
        // non-OK result from the ratio editor is ignored, so the current form stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            DiabetesSettingsData newData = data.getParcelableExtra(EXTRA_DATA);
            if (newData != null) {
                setSettings(newData);
            }
        } else if (requestCode == REQUEST_CODE_SETUP) {

            // We were hoping for a result (aka answers).
            // Since no answers, let's close the screen.
            getActivity().finish();
        }
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.nchToolsDiabetesSettingsBtnSave) {
            // Alarms and settings are saved only after validation passes; saveAnswers(true) has
            // already copied the fields into mData.
            if (saveAnswers(true)) {

                mAlarmLayout.saveAlarms();
                getPresenter().saveSettings(mData, mIsSetup);
            }

        } else if (v.getId() == R.id.nchToolsDiabetesSettingsLayoutRatiosBtn) {
            // Copies the fields without validation, so the ratio editor receives the current
            // unsaved values inside mData.
            saveAnswers(false);

            startActivityForResult(DiabetesSetupActivity.getLaunchIntent(getContext(), mChildId, JSON_SINGLE, mData), REQUEST_CODE_EDIT);
        }
    }

    /**
     * With isValidate false, fields are copied exactly as typed, empty or not. With true, nothing
     * is copied unless isValid passes. Every value is stored as a string.
     */
    private boolean saveAnswers(boolean isValidate) {
        if (isValidate && !isValid()) {
            return false;
        }
        // Save current unsaved answers
        mData.setRapidActing(mEtDoseRapid.getText().toString());
        mData.setLongActing(mEtDoseLong.getText().toString());
        mData.setCorrectionFactor(mEtCorrection.getText().toString());
        mData.setTargetMin(mEtRangeLeft.getText().toString());
        mData.setTargetMax(mEtRangeRight.getText().toString());
        mData.setWeight(mEtWeight.getText().toString());
        mData.setRoundingType(mRoundingType);
        mData.setInitialBedTimeDose(mEtInitial.getText().toString());
        return true;
    }

    private boolean isValid() {
        // Each failing check overwrites errorText, so only the last failure in the order dose,
        // correction, range, weight, initial dose is shown. For example, an empty weight together
        // with an empty initial dose shows only the initial dose message.
        String errorText = "";
        if (DhUtils.isEmpty(mEtDoseLong.getText())
                || DhUtils.isEmpty(mEtDoseRapid.getText())
                || !isFieldInRange(DOSE_MIN, DOSE_MAX, mEtDoseLong)
                || !isFieldInRange(DOSE_MIN, DOSE_MAX, mEtDoseRapid)) {

            errorText = getString(R.string.nch_tools_diabetes_invalid_dose);
        }

        if (DhUtils.isEmpty(mEtCorrection.getText())) {
            errorText = getString(R.string.nch_tools_diabetes_invalid_correction);

        } else if (!isFieldInRange(CORRECTION_MIN, CORRECTION_MAX, mEtCorrection)) {
            errorText = getString(R.string.nch_tools_diabetes_invalid_correction);
        }


        if (DhUtils.isEmpty(mEtRangeLeft.getText())
                || DhUtils.isEmpty(mEtRangeRight.getText())
                || !isFieldInRange(RANGE_MIN, RANGE_MAX, mEtRangeLeft)
                || !isFieldInRange(RANGE_MIN, RANGE_MAX, mEtRangeRight)) {

            errorText = getString(R.string.nch_tools_diabetes_invalid_range);
        }

        if (DhUtils.isEmpty(mEtWeight.getText())) {
            errorText = getString(R.string.nch_tools_diabetes_invalid_weight);
        }

        if (DhUtils.isEmpty(mEtInitial.getText())) {
            errorText = getString(R.string.nch_tools_diabetes_invalid_initial_dose);
        }


        // Weight and initial dose are checked only for emptiness, with no range check.
        if (!DhUtils.isEmpty(errorText)) {
            Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Text that does not parse as a float, such as "abc" or an empty string, is treated as out of
     * range instead of throwing.
     */
    private boolean isFieldInRange(float min, float max, EditText field) {
        try {
            return DhUtils.isBetweenOrEquals(min, max, Float.valueOf(field.getText().toString()));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
