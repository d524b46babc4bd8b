/*
 * Stand-in for the patient-portal SDK's BottomNavigationView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;

import java.util.List;

/** A row of tabs, each an image and a title; a tap reports the tab's id. */
public class BottomNavigationView extends LinearLayout {

    public static class NavigationItem {
        private final int id;
        private final IImageDataSource image;
        private final String title;
        private final int badgeCount;

        public NavigationItem(int id, IImageDataSource image, String title, int badgeCount) {
            this.id = id;
            this.image = image;
            this.title = title;
            this.badgeCount = badgeCount;
        }
    }

    private INavigationItemClickListener listener;

    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTabs(List<NavigationItem> items, int backgroundColor, int textColor, int selectedColor, boolean showSelection,
            boolean showTitles, int imageSizePx) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setBackgroundColor(backgroundColor);
        for (final NavigationItem item : items) {
            ImageLoaderImageView image = new ImageLoaderImageView(getContext());
            image.setImage(item.image, null, null, null, null);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            tab.setText(showTitles ? item.title : "");
            tab.setContentDescription(item.title);
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNavItemClicked(item.id);
                }
            });
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            column.addView(image, new LayoutParams(imageSizePx, imageSizePx));
            column.addView(tab);
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setListener(INavigationItemClickListener listener) {
        this.listener = listener;
    }
}
