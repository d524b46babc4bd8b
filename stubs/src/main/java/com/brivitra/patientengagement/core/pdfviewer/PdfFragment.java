/*
 * Stand-in for the patient-portal SDK's PdfFragment (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;

/** A portal PDF: names the document and opens it in the device's PDF viewer. */
public class PdfFragment extends Fragment {

    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    public static Fragment newInstance(Uri url, String title, boolean authenticated) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        PdfFragment fragment = new PdfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Uri url = requireArguments().getParcelable(KEY_URL);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(requireContext());
        String title = requireArguments().getString(KEY_TITLE);
        name.setText(title != null ? title : url.getLastPathSegment());
        root.addView(name);
        Button open = new Button(requireContext());
        open.setText(R.string.wp_core_pdf_open);
        open.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(url, "application/pdf"));
            } catch (ActivityNotFoundException e) {
                name.setText(R.string.wp_generic_missingapplicationbrowser);
            }
        });
        root.addView(open);
        return root;
    }
}
