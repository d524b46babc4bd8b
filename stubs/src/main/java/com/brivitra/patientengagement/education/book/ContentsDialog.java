/*
 * Stand-in for the patient-portal SDK's ContentsDialog (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.book;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.models.Book;
import com.brivitra.patientengagement.education.models.BookPage;
import com.brivitra.patientengagement.education.models.BookSummary;

import java.util.List;

/** A book's table of contents: its pages, the current one checked; picking one tells the parent fragment. */
public class ContentsDialog extends DialogFragment {

    public interface Listener {
        void onPageSelected(String pageId);

        Book getBook();

        BookSummary getBookSummary();
    }

    public static ContentsDialog newInstance(PatientContext context, boolean inEncounter) {
        return new ContentsDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Listener listener = (Listener) getParentFragment();
        final List<BookPage> pages = listener.getBook().getPages();
        String[] titles = new String[pages.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pages.get(i).getTitle() != null ? pages.get(i).getTitle() : pages.get(i).getPageId();
        }
        BookSummary summary = listener.getBookSummary();
        int current = summary == null ? -1 : summary.getCurrentPage();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wp_education_book_contents)
                .setSingleChoiceItems(titles, current, (dialog, which) -> listener.onPageSelected(pages.get(which).getPageId()))
                .create();
    }
}
