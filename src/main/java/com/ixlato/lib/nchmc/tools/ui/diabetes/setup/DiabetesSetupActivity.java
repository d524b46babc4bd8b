/*
 * Hosts the diabetes setup entry form. It loads a form definition from an asset file named in the
 * launch intent, seeds the form with the child id and any previously saved ratio map, and returns
 * the submitted answers to the caller as DiabetesSettingsData. Lifecycle, back, permission and
 * activity-result events are forwarded to the form view. A soft keyboard listener hides the
 * toolbar and the bottom buttons while the keyboard is open.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormBuilderSingleton;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.forms.ui.FormCallback;
import com.ixlato.lib.forms.ui.FormSettings;
import com.ixlato.lib.forms.ui.IDhEntryFormView;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData;

import java.util.HashMap;
import java.util.Map;

public class DiabetesSetupActivity extends DhBaseActivity implements FormCallback, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Answer key under which the child id is placed in the form answers.
     * EntryFormInsulinReminderQuestionView reads it, and DiabetesInsulinReminderProperties keeps
     * it when narrowing the answers.
     */
    public static final String KEY_CHILD_ID = "key_child_id";

    private static final String EXTRA_ASSET_FILE = "extra_asset_file";
    private static final String EXTRA_CHILD_ID = "extra_child_id";
    private static final String EXTRA_DATA = "extra_data";
    private IDhEntryFormView entryFormView;
    private DiabetesSettingsData data;
    private DhSoftKeyboardStateHelper keyboardStateHelper;

    /**
     * Starts a fresh setup with no prior data, so onCreate seeds only the child id.
     */
    public static Intent getLaunchIntent(Context context, String childId, String assetFile) {
        return new Intent(context, DiabetesSetupActivity.class)
                .putExtra(EXTRA_ASSET_FILE, assetFile)
                .putExtra(EXTRA_CHILD_ID, childId);
    }

    /**
     * Same as the other overload, but also carries existing settings; their ratio map pre-fills
     * the form, and onEntryFormSubmit updates that same object.
     */
    public static Intent getLaunchIntent(Context context, String childId, String assetFile, DiabetesSettingsData ratios) {
        return getLaunchIntent(context, childId, assetFile).putExtra(EXTRA_DATA, ratios);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = getIntent().getParcelableExtra(EXTRA_DATA);
        String childId = getIntent().getStringExtra(EXTRA_CHILD_ID);

        entryFormView = findViewById(R.id.nchToolsDiabetesSetupEntryFormViewSettingsFormView);
        FormSettings formSettings = new FormSettings.Builder(this)
                .positiveButtonText(getString(R.string.nch_tools_diabetes_journal_setup_button_next))
                .positiveButtonLastText(getString(R.string.nch_tools_diabetes_journal_setup_button_review))
                .showProgress(false)
                .showDividers(false)
                .build();
        entryFormView.setupView(this, formSettings, this);
        entryFormView.restoreState(savedInstanceState);

        String assetFile = getIntent().getStringExtra(EXTRA_ASSET_FILE);
        DhFormBuilderSingleton formBuilder = DhFormBuilderSingleton.getInstance();
        IEntryForm diabetesIntraday = formBuilder.getEntryFormFromAsset(getApplicationContext(), assetFile);
        // A null form from the builder stops the activity with an exception that names the asset.
        if (diabetesIntraday == null) {
            throw new IllegalArgumentException("Error loading entry form asset for: " + assetFile);
        }
        Map<String, String> answersMap = new HashMap<>();
        answersMap.put(KEY_CHILD_ID, childId);

        DhFormsImmutableMap answers;
        // Ratio map entries are added after the child id, so a ratio map containing key_child_id
        // would override it. For example, childId "c1" plus ratios {a=1} gives {key_child_id=c1,
        // a=1}.
        if (data != null && data.getRatioMap() != null) {
            answersMap.putAll(data.getRatioMap());
            answers = new DhFormsImmutableMap(answersMap);
        } else {
            answers = new DhFormsImmutableMap(answersMap);
        }
        entryFormView.setEntryForm(diabetesIntraday, answers, false);


        keyboardStateHelper = new DhSoftKeyboardStateHelper(getRootView());
        keyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nch_tools_view_diabetes_activity_setup;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the form view store its state, so restoreState in onCreate can bring it back after
        // recreation.
        entryFormView.saveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        entryFormView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The form view handles back first; the activity's default back behavior runs only when
        // the form view returns false.
        if (!entryFormView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyboardStateHelper != null) {
            keyboardStateHelper.removeSoftKeyboardStateListener(this);
            keyboardStateHelper = null;
        }
    }

    //region FormCallback

    @Override
    public void onEntryFormTitleChanged(CharSequence title, boolean isBackstackEmpty) {
        // The subtitle is shown only while the form backstack is empty.
        setSubtitle(title);
        DhUtils.setViewVisibility(getSubtitleView(), isBackstackEmpty);
    }

    @Override
    public void onEntryFormSubmit(DhFormsImmutableMap answers) {
        // Copies the submitted answers into a mutable HashMap. When no settings were passed in, a
        // new DiabetesSettingsData is built from the map; otherwise the existing object's ratio
        // map is set to it.
        HashMap<String, String> dataMap = new HashMap<>(answers);
        if (data == null) {
            DiabetesSettingsData.Builder builder = new DiabetesSettingsData.Builder();
            builder.answerMap(dataMap);
            data = builder.build();
        } else {
            data.setRatioMap(dataMap);
        }

        Intent dataIntent = new Intent();
        dataIntent.putExtra(EXTRA_DATA, data);
        // The caller receives the settings under the same extra key that was used to pass them in.
        setResult(RESULT_OK, dataIntent);
        finish();
    }

    @Override
    public void onEntryFormCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Required-field errors are not acted on here.
     */
    @Override
    public void onEntryFormRequiredError(DhFormsImmutableMap answers) {
    }

    //endregion

    //region SoftKeyboardStateListener

    @Override
    public void onSoftKeyboardClosed() {
        // Restores the toolbar and bottom buttons that onSoftKeyboardOpened hides.
        DhUtils.setViewVisibility(getToolbarHelper().getView(), true);
        entryFormView.showBottomButtons(true);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Hides the toolbar and the form's bottom buttons while the keyboard is open; the height
        // argument is unused.
        DhUtils.setViewVisibility(getToolbarHelper().getView(), false);
        entryFormView.showBottomButtons(false);
    }

    //endregion
}
