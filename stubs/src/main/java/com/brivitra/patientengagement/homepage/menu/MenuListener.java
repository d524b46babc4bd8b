/*
 * Stand-in for the patient-portal SDK's MenuListener (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.FeedDataSource;

/** The person menu's host: actions chosen in the menu, and the menu's opening and closing. */
public interface MenuListener extends FeedDataSource {
    void onMenuAction(Context context, IPEPerson person, FeedAction action);

    void onLinkSelected(Context context, IPEPerson person, String link, String originalLinkText);

    void onPersonSelected(IPEPerson person);

    boolean canCloseMenu();

    void onMenuClosed();

    void onPersonListChanged();

    void onMenuDismissRequested();

    void hideFeed();

    @Override
    default void performAction(Context context, IPEPerson person, FeedAction action) {
        onMenuAction(context, person, action);
    }

    @Override
    default void performAction(Context context, IPEPerson person, String link, String originalLinkText) {
        onLinkSelected(context, person, link, originalLinkText);
    }
}
