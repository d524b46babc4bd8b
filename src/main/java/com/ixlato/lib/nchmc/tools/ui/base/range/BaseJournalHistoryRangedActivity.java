/*
 * Abstract host activity for a list of journal history entries between two timestamps for one
 * child. It reads the range, journal type and child id from its launch intent, validates them and
 * adds or reattaches the subclass's list fragment. It also acts as that fragment's Listener, which
 * opens the edit screen for a chosen entry and forwards progress changes to the toolbar. When an
 * edit returns RESULT_OK, it posts a JournalEntriesUpdatedEvent so that listeners refresh, and
 * sets its own result so its caller knows the data changed.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.ui.base.JournalEntriesUpdatedEvent;
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity;
import com.ixlato.lib.rx2.bus.Rx2Bus;

public abstract class BaseJournalHistoryRangedActivity extends DhBaseActivity
    implements BaseJournalHistoryRangedFragment.Listener {
    private static final String EXTRA_START_TIME = "extra_start_time";
    private static final String EXTRA_END_TIME = "extra_end_time";
    private static final String EXTRA_JOURNAL = "extra_journal";
    private static final String EXTRA_CHILD_ID = "extra_child_id";

    /**
     * Marks results coming back from the edit screen, so onActivityResult reacts only to those.
     */
    protected static final int REQUEST_CODE_EDIT = 2051;

    /**
     * Kept in a field because onActivityResult runs later and needs it to tag the update event.
     */
    private String childId;

    /**
     * Subclasses pass an Intent that already targets their own class, so every subclass is
     * launched with the same four extras read in onPostCreate.
     */
    protected static Intent buildDefaultIntent(Intent intent, long startTime, long endTime, Journal type,
            String childId) {

        return intent.putExtra(EXTRA_START_TIME, startTime)
            .putExtra(EXTRA_END_TIME, endTime)
            .putExtra(EXTRA_JOURNAL, type)
            .putExtra(EXTRA_CHILD_ID, childId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent getIntent = getIntent();

        // A missing start extra becomes 0, which leaves the range open toward the past.
        long startTime = getIntent.getLongExtra(EXTRA_START_TIME, 0);
        // A missing end extra becomes the current time, so the range ends now.
        long endTime = getIntent.getLongExtra(EXTRA_END_TIME, System.currentTimeMillis());

        Journal type = getIntent.getParcelableExtra(EXTRA_JOURNAL);
        childId = getIntent.getStringExtra(EXTRA_CHILD_ID);

        // Verify we were given the proper types or else throw an error
        if (type == null) {
            // A journal type and a non-empty child id are both required; without them the activity
            // fails right away instead of showing an empty list.
            throw new IllegalArgumentException("Error need a key to view the ranged history");
        }

        if (DhUtils.isEmpty(childId)) {
            throw new IllegalArgumentException("Error need a child id to view the ranged history");
        }

        // Looks up by tag first so that a fragment restored after recreation is reused rather than
        // added a second time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());

        if (fragment == null) {
            fragment = getFragment(startTime, endTime, type, childId);
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment, getFragmentTag(), false, false);
        } else {
            // A restored fragment that was detached is attached again so that its view comes back.
            if (fragment.isDetached()) {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
        }

        getTvSubtitle().setText(getSubtitleText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            // Other screens subscribed to the bus refresh for this child, including this
            // activity's own fragment.
            Rx2Bus.getInstance().post(new JournalEntriesUpdatedEvent(childId));
            // RESULT_OK is passed on to the caller, which was told to start this screen for a
            // result.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    protected abstract Fragment getFragment(long startTime, long endTime, Journal type, String childId);

    protected String getSubtitleText() {
        return getString(com.ixlato.lib.nchmc.tools.R.string.nch_tools_nicu_journal_history_title);
    }

    protected abstract String getFragmentTag();

    @Override
    public void onEntrySelected(Journal journal, String id, String childId) {
        // Uses REQUEST_CODE_EDIT so that onActivityResult can recognise the return from the edit
        // screen.
        startActivityForResult(JournalEntryActivity.getLaunchIntentEdit(this, journal, id, childId), REQUEST_CODE_EDIT);
    }

    @Override
    public void onNoEntriesInRange() {
        // An empty range still returns RESULT_OK, so the caller refreshes as well, and the screen
        // then closes.
        setResult(RESULT_OK);
        finish();
    }
}
