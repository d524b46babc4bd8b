/*
 * Stand-in for the patient-portal SDK's QuickLinksView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.HomePageMenuItems;
import com.brivitra.patientengagement.homepage.menu.FeedAction;
import com.brivitra.patientengagement.homepage.menu.data.MenuViewModel;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuItem2;

/**
 * The selected person's shortcuts under the header, then "Menu", which opens the full menu. The
 * row moves up with the header as it collapses.
 */
public class QuickLinksView extends FrameLayout {
    private final LinearLayout row;
    private MenuViewModel menuViewModel;
    private IPEPerson person;
    private QuickLinksListener listener;
    private int expandedTop;
    private int titleStart;
    private float collapseProgress;

    public QuickLinksView(Context context) {
        this(context, null);
    }

    public QuickLinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    public void bind(UserContext userContext, MenuViewModel menuViewModel) {
        this.menuViewModel = menuViewModel;
        refresh();
    }

    public void setSelectedPerson(IPEPerson person) {
        this.person = person;
        refresh();
    }

    public void setQuickLinksListener(QuickLinksListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCollapseProgress(float progress) {
        collapseProgress = progress;
        row.setTranslationY(expandedTop * (1f - progress));
        row.setTranslationX(titleStart * progress);
    }

    public void setLayoutMetrics(int expandedTop, int expandedHeaderOffset, int titleStart) {
        this.expandedTop = expandedTop;
        this.titleStart = titleStart;
        setCollapseProgress(collapseProgress);
        if (listener != null) {
            listener.onExpandedOffsetChanged(expandedTop + row.getHeight());
        }
    }

    private void refresh() {
        row.removeAllViews();
        if (menuViewModel == null || person == null) {
            return;
        }
        MenuItem2[] shortcuts = menuViewModel.getShortcutsFor(person.getIdentifier());
        if (shortcuts != null) {
            for (MenuItem2 shortcut : shortcuts) {
                addLink(shortcut);
            }
        }
        addLink(HomePageMenuItems.createMoreMenuItem(getContext()));
        row.getChildAt(row.getChildCount() - 1).setTag("ACCESSIBILITY_QUICKLINK_LAST_ITEM");
    }

    private void addLink(final FeedAction action) {
        TextView link = new TextView(getContext());
        link.setText(action.getTitle());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        link.setPadding(pad, pad, pad, pad);
        link.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuAction(getContext(), person, action);
            }
        });
        row.addView(link);
    }
}
