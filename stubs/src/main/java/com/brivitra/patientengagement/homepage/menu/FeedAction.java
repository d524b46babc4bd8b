/*
 * Stand-in for the patient-portal SDK's FeedAction (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;

/** Something the home page offers to open: a menu entry, a shortcut or a feed button. */
public interface FeedAction {
    IImageDataSource getIcon(Context context);

    String getId();

    CharSequence getTitle();

    /** The portal link it opens ("epichttp://..."). */
    default String getUrl() {
        return null;
    }

    default String[] getParameters() {
        return new String[0];
    }

    /** What the host launches for it: the link, unless it names another. */
    default String getActivityDescriptor() {
        return getUrl();
    }

    default String[] getSynonyms() {
        return new String[0];
    }

    default String getDeepLink() {
        return getActivityDescriptor();
    }

    default IImageDataSource getImageDataSource(Context context) {
        return getIcon(context);
    }
}
