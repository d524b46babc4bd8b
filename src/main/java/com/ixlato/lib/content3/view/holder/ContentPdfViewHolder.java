/*
 * Shows a PDF content part as a button titled with the part's title, or a default string when that
 * is empty. A tap opens DhPdfViewerActivity for the part's URL through the shared activity
 * launcher, under REQUEST_CODE.
 */
package com.ixlato.lib.content3.view.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity;

public final class ContentPdfViewHolder extends ContentBaseViewHolder implements View.OnClickListener {
    public static final int REQUEST_CODE = 8290;

    private Button btnPdf;
    private Context context;
    private DhContentPartPdf item;
    private DhContentActivityLauncher activityLauncher;

    public ContentPdfViewHolder(View itemView, DhContentActivityLauncher activityLauncher) {
        super(itemView);
        this.btnPdf = itemView.findViewById(R.id.contentDetailPartPdfBtn);
        btnPdf.setOnClickListener(this); // The Button is part of the layout so we have a click listener on it
        this.context = itemView.getContext();
        this.activityLauncher = activityLauncher;
    }

    public void setup(DhContentPartPdf item) {
        this.item = item;
        String title = item.getTitle();
        // An empty title falls back to a string resource, so the button does not show blank text.
        if (DhUtils.isEmpty(title)) {
            btnPdf.setText(R.string.content_view_pdf_button_default);
        } else {
            btnPdf.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.contentDetailPartPdfBtn) {
            // Taps before setup has bound a part are ignored.
            if (item == null) {
                return;
            }
            intent = DhPdfViewerActivity.fromUrl(context, item.getUrl(), item);
            activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE);
        }
    }
}
