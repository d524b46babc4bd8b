/*
 * Stand-in for the patient-portal SDK's FeedActionButtonsControl (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.menu.FeedAction;

/** The buttons at the end of the feed. */
public final class FeedActionButtonsControl {

    private FeedActionButtonsControl() {
    }

    /** Reload the feed. */
    public static class RefreshFeedAction implements FeedAction {
        @Override
        public IImageDataSource getIcon(Context context) {
            return null;
        }

        @Override
        public String getId() {
            return "refresh";
        }

        @Override
        public CharSequence getTitle() {
            return "Refresh";
        }
    }
}
