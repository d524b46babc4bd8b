/*
 * Exposes the home page to other components: it builds a feed view backed by a FeedLiveModel,
 * hands out the home page fragment only when the access check allows it, broadcasts feed
 * invalidation, and points an existing feed at another person. Both getHomePageFeed overloads run
 * the same steps in order: resolve the active person, set the model's context, initialize the
 * model, bind the view, then mark it ready for display. hasAccessForHomePage is the gate that
 * getHomePageFragment relies on.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FeedLiveModel;

/**
 * Implementation of the IHomePageComponentAPI.
 */
public class HomePageComponentAPI implements IHomePageComponentAPI {

    /**
     * {@inheritDoc}
     */
    @Override
    public View getHomePageFeed(Context context, Fragment fragment, UserContext userContext) {
        FeedView feedView = new FeedView(context);

        //Setup the live model for the feed
        FeedLiveModel feedLiveModel = ViewModelProviders.of(fragment).get(FeedLiveModel.class);
        IPEPerson activePerson = ActivePersonResolver.getActivePerson(userContext);
        // When no active person resolves, the first person in the user's list is used, so the user
        // context must hold at least one person or get(0) fails on the empty list.
        if (activePerson == null) {
            activePerson = userContext.getPersonList().get(0);
        }

        // ViewModelProviders returns the instance it already stores for this fragment, so building
        // a second feed for the same fragment reconfigures and re-initializes that one shared
        // model.
        feedLiveModel.setContext(activePerson, userContext.getPersonList());
        feedLiveModel.initialize(context, userContext);
        // Binding happens only after the model has its person and has been initialized, and
        // setReadyForDisplay comes last so the view is flagged ready only once it has a model.
        feedView.bind(fragment, userContext, 0, 0, feedLiveModel, new FeedView.DefaultFeedListener());
        feedView.setReadyForDisplay(true);

        return feedView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getHomePageFeed(Context context, FragmentActivity fragmentActivity, UserContext userContext) {
        FeedView feedView = new FeedView(context);

        //Setup the live model for the feed
        FeedLiveModel feedLiveModel = ViewModelProviders.of(fragmentActivity).get(FeedLiveModel.class);
        IPEPerson activePerson = ActivePersonResolver.getActivePerson(userContext);
        if (activePerson == null) {
            activePerson = userContext.getPersonList().get(0);
        }

        feedLiveModel.setContext(activePerson, userContext.getPersonList());
        feedLiveModel.initialize(context, userContext);
        feedView.bind(fragmentActivity, userContext, 0, 0, feedLiveModel, new FeedView.DefaultFeedListener());
        feedView.setReadyForDisplay(true);

        return feedView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getHomePageFragment(UserContext userContext, IHomePageComponentAPI.HomepageOverlayType overlayType, IPEPerson overrideSelectedPerson) {
        // Any result other than ACCESS_ALLOWED, such as NOT_AUTHENTICATED or
        // MISSING_SERVER_UPDATE, yields null, so callers must null-check the fragment.
        if (hasAccessForHomePage(userContext) == ComponentAccessResult.ACCESS_ALLOWED) {
            return HomePageFragment.newInstance(userContext, overlayType, overrideSelectedPerson);
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ComponentAccessResult hasAccessForHomePage(UserContext userContext) {
        // The null checks come first so the feature-flag call below never dereferences a missing
        // context or organization.
        if (userContext == null || userContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        if (!userContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
            // the server update is missing.
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyFeedInvalidated(Context context) {
        //Broadcast to any listener that the cached feed data is now invalid.
        Intent intent = new Intent("FeedLiveModel.Feed_Invalidated");
        // Listeners must register for exactly this action string, and LocalBroadcastManager
        // delivers it only inside this app's process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public void setItemFeedContext(View view, UserContext context, IPEPerson person) {
        // Views that are not a FeedView are ignored without error. For a FeedView, only the person
        // and the list are pushed into its bound model, and initialize is not run again.
        if (view instanceof FeedView) {
            //Set the context of the item feed
            FeedView feedView = (FeedView)view;
            FeedLiveModel feedLiveModel = feedView.getLiveModel();
            feedLiveModel.setContext(person, context.getPersonList());
        }
    }
}
