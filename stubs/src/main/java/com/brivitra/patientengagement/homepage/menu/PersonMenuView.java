/*
 * Stand-in for the patient-portal SDK's PersonMenuView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuItem2;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuRowData;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuSection;
import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;
import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;

/** A person's full menu: the welcome line, then each section's title and rows. A row opens its action. */
public class PersonMenuView extends ScrollView {
    private final IPEPerson person;
    private final MenuSection[] sections;
    private final String welcome;
    private final MenuListener listener;
    private final LinearLayout rows;

    public PersonMenuView(Context context, UserContext userContext, IPEPerson person, MenuSection[] sections, String welcome,
            MenuListener listener) {
        super(context);
        this.person = person;
        this.sections = sections;
        this.welcome = welcome;
        this.listener = listener;
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        refresh();
    }

    public void refresh() {
        rows.removeAllViews();
        if (!TextUtils.isEmpty(welcome)) {
            TextView title = new TextView(getContext());
            title.setTextSize(20);
            title.setText(welcome);
            rows.addView(title);
        }
        for (MenuSection section : sections) {
            rows.addView(new MenuHeaderView(getContext(), section));
            for (final MenuItem2 item : section.getItems()) {
                MenuRowView row = new MenuRowView(getContext(),
                        new MenuRowData(item, section, item.getTitle(), null, item.getIconDescriptor()));
                row.setOnClickListener(v -> listener.onMenuAction(getContext(), person, item));
                rows.addView(row);
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Hides the menu and asks the host to dismiss it. */
    public void hide() {
        setVisibility(GONE);
        listener.onMenuDismissRequested();
    }

    public IPEPerson getSelectedPerson() {
        return person;
    }
}
