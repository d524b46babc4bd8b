/*
 * Hosts the NICU notes list for one child. The child id arrives in the launch Intent, is handed to
 * a single notes fragment, and is reused for every journal action. The fragment reports taps
 * through its Listener interface, which this activity implements by opening the journal entry
 * screen in edit or create mode. The options menu opens an export dialog for the same journal and
 * child. The activity must be started through getLaunchIntent so that the id extra is present.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.base.JournalExportDialog;
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity;

public class NicuNotesActivity
        extends DhBaseActivity
        implements NicuNotesFragment.Listener {

    /**
     * Key shared by getLaunchIntent and onCreate; both must use the same string.
     */
    private static final String EXTRA_CHILD_ID = "extra_child_id";

    private String childId;

    public static Intent getLaunchIntent(Context context, String childId) {
        return new Intent(context, NicuNotesActivity.class)
                .putExtra(EXTRA_CHILD_ID, childId);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSubtitle(getString(R.string.nch_tools_nicu_journal_name_notes));
        childId = getIntent().getStringExtra(EXTRA_CHILD_ID);

        // Fails fast on a missing or empty id, since every later action needs it.
        if (DhUtils.isEmpty(childId)) {
            throw new IllegalArgumentException("Error need to pass in the child's id");
        }

        // Looks up the fragment by tag so that a recreated activity, whose fragment manager
        // restored it, does not add a second copy; a detached one is reattached instead.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(NicuNotesFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(
                    getSupportFragmentManager(),
                    NicuNotesFragment.newInstance(childId),
                    NicuNotesFragment.TAG,
                    false,
                    false);
        } else if (fragment.isDetached()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .attach(fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nch_tools_menu_nicu_export, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the export item and lets the base class handle all others.
        if (item.getItemId() == R.id.nchToolsMenuNicuExport) {
            JournalExportDialog.newInstance(
                    Journal.NicuNotes.INSTANCE,
                    childId,
                    getString(R.string.nch_tools_nicu_journal_exporter_email_subject_default))
                    .show(getSupportFragmentManager(), "NicuJournalExportDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEntrySelected(ChildJournalEntry entry) {
        startActivity(JournalEntryActivity.getLaunchIntentEdit(
                this,
                Journal.NicuNotes.INSTANCE,
                entry.getId(),
                childId));
    }

    @Override
    public void onCreateNewEntry() {
        startActivity(JournalEntryActivity.getLaunchIntentCreate(
                this,
                Journal.NicuNotes.INSTANCE,
                childId));
    }
}
