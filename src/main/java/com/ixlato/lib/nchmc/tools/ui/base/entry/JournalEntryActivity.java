/*
 * Concrete entry screen. Three static builders make launch intents for the create, edit and
 * prefill modes, and createPresenter passes the fields that BaseJournalEntryActivity read from
 * those extras to JournalEntryPresenter. Every builder sets the journal, mode and child id, which
 * onCreate requires. Only edit adds an entry id and only prefill adds answers, so mId stays null
 * in the other modes.
 */
package com.ixlato.lib.nchmc.tools.ui.base.entry;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.nchmc.tools.Journal;

import java.util.HashMap;

public class JournalEntryActivity extends BaseJournalEntryActivity {
    public static final String TAG = "NicuEntryActivity";

    public static Intent getLaunchIntentCreate(Context context, Journal journal, String childId) {

        return new Intent(context, JournalEntryActivity.class)
                .putExtra(BaseJournalEntryActivity.EXTRA_JOURNAL, journal)
                .putExtra(BaseJournalEntryActivity.EXTRA_TYPE, BaseJournalEntryActivity.Type.CREATE)
                .putExtra(BaseJournalEntryActivity.EXTRA_CHILD_ID, childId);
    }

    public static Intent getLaunchIntentEdit(Context context, Journal journal, String id, String childId) {

        return new Intent(context, JournalEntryActivity.class)
                .putExtra(BaseJournalEntryActivity.EXTRA_JOURNAL, journal)
                .putExtra(BaseJournalEntryActivity.EXTRA_ID, id)
                .putExtra(BaseJournalEntryActivity.EXTRA_TYPE, BaseJournalEntryActivity.Type.EDIT)
                .putExtra(BaseJournalEntryActivity.EXTRA_CHILD_ID, childId);
    }

    /**
     * The answers go in as a Serializable HashMap, which onCreate casts back and the interactor
     * uses as the starting answers of a new entry.
     */
    public static Intent getLaunchIntentPrefill(Context context, Journal journal,
                                                String childId, HashMap<String, String> prefilledAnswers) {

        return new Intent(context, JournalEntryActivity.class)
                .putExtra(BaseJournalEntryActivity.EXTRA_JOURNAL, journal)
                .putExtra(BaseJournalEntryActivity.EXTRA_TYPE, BaseJournalEntryActivity.Type.PREFILLED)
                .putExtra(BaseJournalEntryActivity.EXTRA_PREFILLED_ENTRY, prefilledAnswers)
                .putExtra(BaseJournalEntryActivity.EXTRA_CHILD_ID, childId);
    }

    @Override
    public JournalEntryContract.Presenter createPresenter() {
        // Reads fields that BaseJournalEntryActivity.onCreate sets from the intent extras before
        // it calls super.onCreate.
        return JournalEntryPresenter.newInstance(getApplicationContext(), mId, mJournal, mChildId, mPrefilledAnswers);
    }


}
