/*
 * Stand-in for the patient-portal SDK's FeedDataSource (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.menu.FeedAction;

/**
 * Where the home page's views send what the user chose. Feed actions, deep links and features
 * all end in performAction, which the receiver implements (or a sub-interface routes).
 */
public interface FeedDataSource {
    default void onFeedAction(Context context, IPEPerson person, FeedAction action) {
        performAction(context, person, action);
    }

    default void launchDeepLink(Context context, IPEPerson person, String deepLink, String preferredBrowserName) {
        performAction(context, person, deepLink, preferredBrowserName);
    }

    default void openFeature(Context context, IPEPerson person, FeedAction action) {
        performAction(context, person, action);
    }

    default void performAction(Context context, IPEPerson person, FeedAction action) {
    }

    default void performAction(Context context, IPEPerson person, String actionName, String actionData) {
    }
}
