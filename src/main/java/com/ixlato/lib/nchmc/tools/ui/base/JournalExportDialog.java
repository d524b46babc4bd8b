package com.ixlato.lib.nchmc.tools.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.forms.export.EntryFormExporter;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.JournalApiServiceKt;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryInteractor;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Asks to export one journal of a child. On confirm, every entry of the journal, oldest first,
 * is written as a CSV row by the journal's own entry form (EntryFormExporter) and the file is sent
 * by email with the given subject.
 */
public class JournalExportDialog extends DialogFragment {

    public static final String TAG = "JournalExportDialog";

    private static final String ARG_JOURNAL = "arg_journal";
    private static final String ARG_CHILD_ID = "arg_child_id";
    private static final String ARG_SUBJECT = "arg_subject";

    public static JournalExportDialog newInstance(Journal journal, String childId, String subject) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_JOURNAL, journal);
        args.putString(ARG_CHILD_ID, childId);
        args.putString(ARG_SUBJECT, subject);
        JournalExportDialog dialog = new JournalExportDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Journal journal = requireArguments().getParcelable(ARG_JOURNAL);
        final String childId = requireArguments().getString(ARG_CHILD_ID);
        final String subject = requireArguments().getString(ARG_SUBJECT);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.nch_tools_journal_export_title)
                .setMessage(R.string.nch_tools_journal_export_message)
                .setPositiveButton(R.string.nch_tools_journal_export_positive,
                        (dialog, which) -> export(requireContext().getApplicationContext(), journal, childId, subject))
                .setNegativeButton(R.string.nch_tools_journal_export_negative, null)
                .create();
    }

    /**
     * Builds the CSV off the main thread and sends it from the main thread. The work is not tied
     * to the dialog, which closes at once.
     */
    public static void export(final Context context, final Journal journal, final String childId, final String subject) {
        final JournalApiService apiService = KoinJavaComponent.get(JournalApiService.class);
        //noinspection ResultOfMethodCallIgnored
        JournalApiServiceKt.getEntriesForTypesAscTime(apiService, childId, journal.getType())
                .map(entries -> getCsvFile(context, journal, childId, entries))
                .subscribeOn(IObservableSchedulerRx2Compat.getIo())
                .observeOn(IObservableSchedulerRx2Compat.getMain())
                .subscribe(file -> DhUtils.sendEmailWithAttachment(context, subject,
                                context.getString(R.string.nch_tools_journal_export_email_body), file),
                        error -> {
                            Timber.e(error, "Error exporting the journal %s", journal.getType());
                            Toast.makeText(context, R.string.nch_tools_journal_export_error, Toast.LENGTH_LONG).show();
                        });
    }

    static File getCsvFile(Context context, Journal journal, String childId, List<ChildJournalEntry> entries) {
        final IEntryForm form = JournalEntryInteractor.getEntryForm(context, journal);
        final ArrayList<Map<String, String>> answers = new ArrayList<>();
        for (ChildJournalEntry entry : entries) {
            answers.add(JournalEntryInteractor.getEntryMap(journal, entry, childId));
        }
        final File file = EntryFormExporter.getCsvFile(context, form, answers);
        if (file == null || !file.exists()) {
            throw new IllegalStateException("Error the export file could not be written");
        }
        return file;
    }
}
