/*
 * Stand-in for the patient-portal SDK's IHomePageComponentAPI (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

/** The home page component: its fragment and its item feed. */
public interface IHomePageComponentAPI {

    enum HomepageOverlayType {
        NONE(0),
        USE_DEFAULT_LOGIC(1),
        ONBOARDING_SCREEN(2),
        PROXY_SPLASH_SCREEN(3);

        private final int id;

        HomepageOverlayType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static HomepageOverlayType fromId(int id) {
            for (HomepageOverlayType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return NONE;
        }
    }

    View getHomePageFeed(Context context, Fragment fragment, UserContext userContext);

    View getHomePageFeed(Context context, FragmentActivity activity, UserContext userContext);

    Fragment getHomePageFragment(UserContext userContext, HomepageOverlayType overlayType, IPEPerson overrideSelectedPerson);

    ComponentAccessResult hasAccessForHomePage(UserContext userContext);

    void notifyFeedInvalidated(Context context);

    void setItemFeedContext(View view, UserContext context, IPEPerson person);
}
