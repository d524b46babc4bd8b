/*
 * Stand-in for the patient-portal SDK's MyChartNowFeedCell (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MyChartNowFeedItem;
import com.brivitra.patientengagement.homepage.menu.FeedAction;

/** The portal 'Now' card. */
public final class MyChartNowFeedCell {

    private MyChartNowFeedCell() {
    }

    /** Opening the 'Now' workflow from its card, which the transition starts from. */
    public static class MyChartNowAction implements FeedAction {
        private final MyChartNowFeedItem item;
        private final View transitionView;

        public MyChartNowAction(MyChartNowFeedItem item, View transitionView) {
            this.item = item;
            this.transitionView = transitionView;
        }

        public View getTransitionView() {
            return transitionView;
        }

        @Override
        public IImageDataSource getIcon(Context context) {
            return null;
        }

        @Override
        public String getId() {
            return item.getId();
        }

        @Override
        public CharSequence getTitle() {
            return item.getTitle();
        }

        @Override
        public String getUrl() {
            return item.getDeepLink();
        }
    }
}
