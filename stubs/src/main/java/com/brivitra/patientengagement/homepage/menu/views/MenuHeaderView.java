/*
 * Stand-in for the patient-portal SDK's MenuHeaderView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.menu.views;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

/** A section title in the person menu. */
public class MenuHeaderView extends AppCompatTextView {

    public interface HeaderData {
        CharSequence getTitle();
    }

    public MenuHeaderView(Context context, HeaderData data) {
        super(context);
        setText(data.getTitle());
        setTypeface(Typeface.DEFAULT_BOLD);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad * 2, pad, pad / 2);
    }
}
