/*
 * Hosts a multi-step entry form for one journal and connects it to a presenter that loads, saves
 * and deletes the entry. onCreate reads the journal, child id, entry id, mode and any prefilled
 * answers from the launch intent and throws when the journal or child id is missing. It then sets
 * the form buttons by mode and asks the presenter for the form. The presenter replies through
 * setEntryFormAndAnswers and onAnswersSaved. The form reports through the FormCallback methods,
 * and a submit reaches saveAnswers, for urgent headache logs only after a dialog. Saved state,
 * activity and permission results and back presses are passed on to the form view, and keyboard
 * events hide or show the toolbar and bottom buttons.
 */
package com.ixlato.lib.nchmc.tools.ui.base.entry;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.forms.ui.FormButtonType;
import com.ixlato.lib.forms.ui.FormCallback;
import com.ixlato.lib.forms.ui.FormSettings;
import com.ixlato.lib.forms.ui.IDhEntryFormView;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.analytics.ToolsAnalytics;
import com.ixlato.lib.nchmc.tools.ui.headache.HeadacheLogJournalData;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseJournalEntryActivity
        extends MvpDhBaseActivity<JournalEntryContract.View, JournalEntryContract.Presenter>
        implements JournalEntryContract.View, FormCallback, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {
    public static final String TAG = "BaseEntryActivity";


    // Intent Extras
    protected static final String EXTRA_JOURNAL = "extra_journal";
    protected static final String EXTRA_CHILD_ID = "extra_child_id";
    protected static final String EXTRA_PREFILLED_ENTRY = "extra_prefilled_answers";
    protected static final String EXTRA_TYPE = "extra_type";
    protected static final String EXTRA_ID = "extra_id";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int CREATE = 0;
        int EDIT = 1;
        int PREFILLED = 2;
    }

    /**
     * Server id of the entry being edited. Only edit launches set it, so it is null for create and
     * prefill, and the interactor then uploads a new entry instead of updating one.
     */
    protected String mId;

    /**
     * Answers to preload into a new entry. They are null unless the launch used PREFILLED mode.
     */
    protected HashMap<String, String> mPrefilledAnswers;

    protected Journal mJournal;
    protected String mChildId;

    @Type
    protected int mType;

    // Views
    private IDhEntryFormView mEntryFormView;

    // Menu
    protected MenuItem mMenuItemDelete;

    // SoftKeyboard Listener
    private DhSoftKeyboardStateHelper mKeyboardStateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Get intent extras
        final Intent intent = getIntent();
        // Every extra is read before super.onCreate, so mId, mJournal, mChildId and
        // mPrefilledAnswers are already set if the base class builds the presenter there, because
        // createPresenter in the subclass reads them.
        mId = intent.getStringExtra(EXTRA_ID);
        mJournal = intent.getParcelableExtra(EXTRA_JOURNAL);

        //noinspection unchecked
        mPrefilledAnswers = (HashMap<String, String>)intent.getSerializableExtra(EXTRA_PREFILLED_ENTRY);

        //noinspection ResourceType
        mType = intent.getIntExtra(EXTRA_TYPE, Type.CREATE);

        mChildId = intent.getStringExtra(EXTRA_CHILD_ID);

        // Both checks run before super.onCreate, so a bad launch intent throws before the base
        // class does any setup.
        if (mJournal == null) {
            throw new IllegalStateException("Error need a journal key / type to create or edit an entry");
        }

        if (DhUtils.isEmpty(mChildId)) {
            throw new IllegalArgumentException("Error need a child id to create or edit an entry");
        }

        super.onCreate(savedInstanceState);

        mEntryFormView = findViewById(R.id.nchToolsNicuJournalEntryEntryFormView);

        // Setup listener
        mKeyboardStateHelper = new DhSoftKeyboardStateHelper(findViewById(R.id.nchToolsNicuJournalEntryLayoutRootView));
        // Keyboard changes now arrive in onSoftKeyboardOpened and onSoftKeyboardClosed, and
        // onDestroy removes this listener again.
        mKeyboardStateHelper.addSoftKeyboardStateListener(this);


        final FormSettings.Builder formSettingsBuilder = new FormSettings.Builder(getApplicationContext())
                .buttonType(FormButtonType.RECTANGLE)
                .showDividers(false)
                .showProgress(false);

        // CREATE and PREFILLED use the same labels. EDIT differs only in the last positive button,
        // which reads "update" instead of "finish".
        switch (mType) {
            case Type.CREATE:
            case Type.PREFILLED:
                formSettingsBuilder
                        .negativeButtonFirst(getString(R.string.nch_tools_nicu_journal_entry_create_btn_cancel))
                        .negativeButtonText(getString(R.string.nch_tools_nicu_journal_entry_create_btn_back))
                        .positiveButtonLastText(getString(R.string.nch_tools_nicu_journal_entry_create_btn_finish))
                        .positiveButtonText(getString(R.string.nch_tools_nicu_journal_entry_create_btn_next));
                break;
            case Type.EDIT:
                formSettingsBuilder
                        .negativeButtonFirst(getString(R.string.nch_tools_nicu_journal_entry_create_btn_cancel))
                        .negativeButtonText(getString(R.string.nch_tools_nicu_journal_entry_create_btn_back))
                        .positiveButtonLastText(getString(R.string.nch_tools_nicu_journal_entry_edit_btn_update))
                        .positiveButtonText(getString(R.string.nch_tools_nicu_journal_entry_create_btn_next));
                break;
        }

        // The form view is set up and its saved state restored before the form is requested, so
        // the presenter's later setEntryFormAndAnswers call finds a configured view.
        mEntryFormView.setupView(this, formSettingsBuilder.build(), this);
        mEntryFormView.restoreState(savedInstanceState);
        getPresenter().getEntryForm();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nch_tools_view_nicu_activity_journal_entry;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nch_tools_menu_nicu_entry_edit, menu);
        mMenuItemDelete = menu.findItem(R.id.nchToolsMenuNicuEntryEditDelete);
        // The delete item is inflated in every mode but shown only for EDIT, since only an entry
        // with an id has anything on the server to remove.
        mMenuItemDelete.setVisible(mType == Type.EDIT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The mode is checked again here, so outside EDIT a tap on this item goes to the
        // superclass instead of opening the dialog.
        if (item.getItemId() == R.id.nchToolsMenuNicuEntryEditDelete && mType == Type.EDIT) {
            final AlertDialog alert = new AlertDialog.Builder(BaseJournalEntryActivity.this)
                    .setTitle(R.string.nch_tools_nicu_journal_entry_delete_dialog_title)
                    .setMessage(R.string.nch_tools_nicu_journal_entry_delete_dialog_message)
                    .setNegativeButton(R.string.nch_tools_nicu_journal_entry_delete_dialog_btn_neg, null)
                    .setPositiveButton(R.string.nch_tools_nicu_journal_entry_delete_dialog_btn_pos, (dialog, which) -> {
                        // The analytics event is sent as soon as the delete is handed to the
                        // presenter, whatever the outcome of the request.
                        getPresenter().deleteEntry();
                        DhTrackerSingleton.INSTANCE.sendEvent(
                                new DhTrackerEventCompat("journal_entry_delete_clicked", mJournal.getType(), null));
                    })
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEntryFormRequiredError(DhFormsImmutableMap requiredQuestionIdsMap) {

    }

    @Override
    public void setEntryFormAndAnswers(IEntryForm entryForm, Map<String, String> answers) {
        // Called by the presenter once the form definition and its starting answers are loaded.
        mEntryFormView.setEntryForm(entryForm, new DhFormsImmutableMap(answers), false);
    }

    @Override
    public void onAnswersSaved() {
        // Reports RESULT_OK to the launching screen and closes; onEntryFormCancel is the
        // RESULT_CANCELED counterpart.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showProgress(boolean show) {
        DhUtils.setViewVisibility(getLoadingFullScreen(), show);
    }

    @Override
    public void displayError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean isUsingUpNavigation() {
        // Up navigation is off, so the screen is left through the form's cancel button or a back
        // press.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The form view's state goes into the same bundle that onCreate later passes to
        // restoreState.
        mEntryFormView.saveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so that the form view receives results of activities its questions start.
        mEntryFormView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so that the form view receives the outcome of permission requests its
        // questions make.
        mEntryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The form view handles the back press first, and only when it returns false does the
        // default handling close the screen.
        if (!mEntryFormView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a repeated call harmless.
        if (mKeyboardStateHelper != null) {
            mKeyboardStateHelper.removeSoftKeyboardStateListener(this);
            mKeyboardStateHelper = null;
        }
    }

    @Override
    public void onEntryFormTitleChanged(CharSequence stepTitle, boolean isMainPage) {
        // The subtitle always gets the step title but is visible only on the main page.
        getTvSubtitle().setText(stepTitle);
        DhUtils.setViewVisibility(getTvSubtitle(), isMainPage);
    }

    @Override
    public void onEntryFormSubmit(DhFormsImmutableMap answersData) {

        if (mType == Type.EDIT) {
            // Long.parseLong(mId) expects the edit launch to carry a numeric id. A non-numeric id
            // throws NumberFormatException here, before anything is saved.
            DhTrackerSingleton.INSTANCE.sendEvent(
                    new DhTrackerEventCompat("journal_edit_clicked", ToolsAnalytics.getJsonJournalEdit(mJournal.getType(), Long.parseLong(mId)), null));
        } else {
             DhTrackerSingleton.INSTANCE.sendEvent(
                    new DhTrackerEventCompat("journal_record_clicked", mJournal.getType(), null));
        }

        // Only headache logs are checked: the answers are turned into JSON and read into
        // HeadacheLogJournalData to decide whether a warning comes first.
        if (mJournal instanceof Journal.HeadacheLog) {

            JsonObject jsonObject = answersData.toJsonObject();

            // Urgent headaches prompt the user to call before saving
            HeadacheLogJournalData hJournalData = Journal.GSON.fromJson(jsonObject, HeadacheLogJournalData.class);

            if (hJournalData.isUrgentHeadache()) {
                // Each branch passes a new HashMap copy, so the presenter gets a mutable map apart
                // from the form's immutable one. For urgent headaches the save waits for a dialog
                // button.
                alertView(new HashMap<>(answersData));
            } else {
                getPresenter().saveAnswers(new HashMap<>(answersData));
            }

        } else {
            getPresenter().saveAnswers(new HashMap<>(answersData));
        }
    }

    @Override
    public void onEntryFormCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // The toolbar and bottom buttons come back when the keyboard closes, undoing
        // onSoftKeyboardOpened.
        DhUtils.setViewVisibility(getToolbarHelper().getView(), true);
        mEntryFormView.showBottomButtons(true);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // The toolbar and bottom buttons are hidden while the keyboard is open, which leaves more
        // room for the field being edited.
        DhUtils.setViewVisibility(getToolbarHelper().getView(), false);
        mEntryFormView.showBottomButtons(false);
    }


    /**
     * Both buttons save the answers. Dismiss cancels the dialog and then saves. Call starts an
     * ACTION_DIAL intent, which shows the number without placing the call, and then saves. Closing
     * the dialog with back or an outside touch saves nothing, because no cancel listener is set.
     */
    private void alertView(HashMap<String, String> answersData) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.nch_tools_headache_log_alert_header))
                .setMessage(getString(R.string.nch_tools_headache_log_alert_message))
                .setNegativeButton(getString(R.string.nch_tools_headache_log_alert_dismiss_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                getPresenter().saveAnswers(answersData);
                            }
                        })
                .setPositiveButton(getString(R.string.nch_tools_headache_log_alert_call_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:5555550123"));
                                // startActivity returns at once, so the save starts while the
                                // dialer is on screen.
                                startActivity(callIntent);
                                getPresenter().saveAnswers(answersData);
                            }
                        }).show();

    }

}
