/*
 * Builds the fixed FeedAction entries the home page offers: a test region monitoring item, logout,
 * switch organization and a more menu. Each factory returns a new anonymous FeedAction with a
 * constant id, a custom-scheme URL and an empty parameter array. Except for the test item, titles
 * are read from string resources through the captured context on each getTitle call.
 * getPrimaryFeature and getSecondaryFeature settle which two items the person-selection panel gets
 * by delegating to the switch-org and logout factories.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.homepage.menu.FeedAction;

/**
 * Factory methods for built-in Home Page menu items.
 */

public class HomePageMenuItems {

    /**
     * The test item has no icon and a hard-coded title, so code that draws it must accept a null
     * icon.
     */
    public static FeedAction createTestRegionMenuItem() {
        return new FeedAction() {
            @Override
            public IImageDataSource getIcon(Context context) {
                return null;
            }

            @Override
            public String getId() {
                return "internal_region_monitoring";
            }

            @Override
            public CharSequence getTitle() {
                return "Test Region Monitoring";
            }

            @Override
            public String getUrl() {
                return "epichttp://internal_region_monitoring";
            }

            @Override
            public String[] getParameters() {
                // Every item returns a new zero-length array rather than null, so callers can loop
                // over the parameters without a null check.
                return new String[0];
            }
        };
    }

    /** The first feature the person-selection panel offers: switching organizations. */
    public static FeedAction getPrimaryFeature(Context appContext) {
        return createSwitchOrgMenuItem(appContext);
    }

    /** The second feature the person-selection panel offers: logging out. */
    public static FeedAction getSecondaryFeature(Context appContext) {
        return createLogoutMenuItem(appContext);
    }

    /**
     * The title is resolved through the captured appContext, but the icon uses whichever context
     * is passed to getIcon, so the two can come from different contexts.
     */
    public static FeedAction createLogoutMenuItem(final Context appContext) {
        return new FeedAction() {
            @Override
            public IImageDataSource getIcon(Context context) {
                return new LocalImageDataSource(context, R.drawable.action_signout);
            }

            @Override
            public String getId() {
                return "logout";
            }

            @Override
            public CharSequence getTitle() {
                return appContext.getResources().getString(R.string.wp_home_header_logout);
            }

            @Override
            public String getUrl() {
                return "epichttp://logout";
            }

            @Override
            public String[] getParameters() {
                return new String[0];
            }
        };
    }

    /**
     * getPrimaryFeature calls this factory each time, so two calls give distinct objects that
     * share the id switchorg.
     */
    public static FeedAction createSwitchOrgMenuItem(final Context appContext) {
        return new FeedAction() {
            @Override
            public IImageDataSource getIcon(Context context) {
                return new LocalImageDataSource(context, R.drawable.menu_switchorganizations);
            }

            @Override
            public String getId() {
                return "switchorg";
            }

            @Override
            public CharSequence getTitle() {
                return appContext.getResources().getString(R.string.wp_switch_organizations_feature);
            }

            @Override
            public String getUrl() {
                return "epichttp://switchorg";
            }

            @Override
            public String[] getParameters() {
                return new String[0];
            }
        };
    }

    /**
     * This item is reached through neither getPrimaryFeature nor getSecondaryFeature, and unlike
     * logout and switchorg its URL host, menu, differs from its id.
     */
    public static FeedAction createMoreMenuItem(final Context appContext) {
        return new FeedAction() {
            @Override
            public IImageDataSource getIcon(Context context) {
                return new LocalImageDataSource(context, R.drawable.action_menu);
            }

            @Override
            public String getId() {
                return "more_menu_id";
            }

            @Override
            public CharSequence getTitle() {
                return appContext.getResources().getString(R.string.wp_home_menu);
            }

            @Override
            public String getUrl() {
                return "epichttp://menu";
            }

            @Override
            public String[] getParameters() {
                return new String[0];
            }
        };
    }
}
