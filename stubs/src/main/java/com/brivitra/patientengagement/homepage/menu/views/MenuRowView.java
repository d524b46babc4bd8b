/*
 * Stand-in for the patient-portal SDK's MenuRowView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.menu.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.homepage.menu.FeedAction;

/** One row of the person menu: icon, title and description. */
public class MenuRowView extends LinearLayout {

    public interface RowData {
        IImageDataSource getIcon(Context context);

        FeedAction getRow();

        CharSequence getTitle();

        CharSequence getDescription();
    }

    public MenuRowView(Context context, RowData data) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ImageLoaderImageView icon = new ImageLoaderImageView(context);
        icon.setImage(data.getIcon(context), null, null, null, null);
        addView(icon, new LayoutParams(pad * 2, pad * 2));
        TextView title = new TextView(context);
        title.setText(TextUtils.isEmpty(data.getDescription()) ? data.getTitle()
                : TextUtils.concat(data.getTitle(), "\n", data.getDescription()));
        title.setPadding(pad, 0, 0, 0);
        addView(title);
    }
}
