/*
 * Builds the home screen from a header, a scrolling feed, a quick-links strip and a per-person
 * menu drawn over a blur, plus an optional onboarding or proxy splash overlay that covers
 * everything until it is dismissed. onCreate picks the selected person and starts observing the
 * activity-scoped feed and menu view models, while the views themselves are built only on the
 * first window-insets pass set up in onCreateView. The fields selectedPerson, isMenuShowing,
 * collapseProgress and overlayHandled are shared by all the listener callbacks. Together they
 * decide when the feed is marked ready: a person is selected, shortcuts have loaded and no overlay
 * is pending. Feed, menu and link actions end in component-API calls that switch the current
 * person, launch a fullscreen fragment or follow a deep link.
 */
package com.brivitra.patientengagement.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI.HomepageOverlayType;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorConverter;
import com.brivitra.patientengagement.core.utilities.color.HuslColor;
import com.brivitra.patientengagement.homepage.header.BlurOverlay;
import com.brivitra.patientengagement.homepage.header.HeaderListener;
import com.brivitra.patientengagement.homepage.header.HeaderView;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.MyChartNowFeedCell;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FeedLiveModel;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FeedSection;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MyChartNowFeedItem;
import com.brivitra.patientengagement.homepage.menu.FeedAction;
import com.brivitra.patientengagement.homepage.menu.MenuListener;
import com.brivitra.patientengagement.homepage.menu.PersonMenuView;
import com.brivitra.patientengagement.homepage.menu.data.MenuViewModel;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuItem2;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuSection;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinksListener;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinksView;
import com.brivitra.patientengagement.homepage.onboarding.OnboardingListener;
import com.brivitra.patientengagement.homepage.onboarding.OnboardingView;
import com.brivitra.patientengagement.homepage.splashscreen.ProxySplashScreenView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fragment hosting the main homepage UI for the mobile app.
 */
public class HomePageFragment extends Fragment implements IComponentFragment, HeaderListener, FeedView.FeedViewListener, MenuListener, QuickLinksListener, OnboardingListener,
        ProxySplashScreenView.ProxySplashListener
{
    /**
     * The first three keys are argument keys written by newInstance; the last two are saved-state
     * keys written by onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_USER_CONTEXT = "HomePageFragment_UserContext";
    private static final String KEY_OVERLAY = "HomePageFragment_Overlay";
    private static final String KEY_PRESET_PERSON_ID = "HomePageFragment_PRESET_PERSON_ID";
    private static final String KEY_OVERLAY_HANDLED = "HomePageFragment_Overlay_Handle";
    private static final String KEY_SAVED_PERSON = "HomePageFragment_Saved_Person";

    private FrameLayout contentView;
    private FrameLayout rootView;
    private FeedView feedView;
    private FeedLiveModel feedModel;
    private HeaderView headerView;
    private FrameLayout quickLinksContainer;
    private QuickLinksView quickLinksView;
    private MenuViewModel menuViewModel;
    private Observer<Map<String, MenuItem2[]>> shortcutsObserver;
    private IComponentHost componentHost;
    private FrameLayout blurHolder;
    private BlurOverlay blurOverlay;
    private FrameLayout menuContainer;
    /**
     * The current person, assigned only through selectPerson; the header, quick links, menu, feed
     * model and saved state all follow it.
     */
    private IPEPerson selectedPerson;
    private PersonMenuView personMenuView;
    /**
     * True from the point openMenu adds the person menu until closeMenu removes it; collapse
     * handling, canShowSelection, canCloseMenu and back navigation all branch on it.
     */
    private boolean isMenuShowing;
    /**
     * Set by canCloseMenu when it closes an open menu, so that onMenuClosed reopens the menu with
     * force once the header's selection panel has closed.
     */
    private boolean reopenMenuOnClose;
    /**
     * Last header collapse fraction received, where 1.0 is fully collapsed; openMenu blurs the
     * background right away only at that value.
     */
    private float collapseProgress;
    /**
     * Makes sure the first insets pass, and only that one, reveals the root view and runs
     * setupViews.
     */
    private boolean hasAppliedInsets;
    private ProxySplashScreenView proxySplashScreenView;
    private OnboardingView onboardingView;
    /**
     * True once no onboarding or proxy splash is pending; it is saved across recreation, so a
     * recreated fragment does not show an overlay again.
     */
    private boolean overlayHandled;
    /**
     * Listens for the local preferences-updated broadcast; registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver preferencesReceiver;

    /**
     * Provides shared logic to derive the background color that should be used on the homepage, given
     * the current context.
     * @param context Context to get the home page color for.
     * @return Background color to use.
     */
    public static int getHomePageBackgroundColor(Context context) {
        // The organization's brand background color is converted to HUSL, keeping its hue.
        // Saturation is raised to at least 75 and lightness is fixed at 96, which gives a pale
        // tint of the brand. For example, hue 200 with saturation 40 becomes (200, 75, 96), and
        // saturation 90 stays at 90.
        HuslColor headerColor = ColorConverter.convertColorToHUSLColor(ContextProvider.get().getContext().getOrganization()
                .getTheme().getBrandedColor(context, IPETheme.BrandedColor.BRAND_BACKGROUND));
        return ColorConverter.convertHUSLpColorToColor(new HuslColor(headerColor.getHue(), Math.max(headerColor.getSaturation(), 75.0),
                96));
    }

    /**
     * Returns a new instance of a HomePageFragment.
     * @param userContext Descriptors of the current user.
     * @param overlayType The overlay type to perform when the home page loads.
     * @param selectedPerson The person to preselect when the home page loads, or null
     * @return An instance of HomePageFragment.
     */
    public static Fragment newInstance(UserContext userContext, IHomePageComponentAPI.HomepageOverlayType overlayType,
            @Nullable IPEPerson selectedPerson) {
        // Only the preset person's identifier goes into the arguments; getPresetPerson later
        // matches it against the user context's person list and yields null when no person has
        // that id.
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_CONTEXT, userContext);
        args.putInt(KEY_OVERLAY, overlayType.getId());
        if (selectedPerson != null) {
            args.putString(KEY_PRESET_PERSON_ID, selectedPerson.getIdentifier());
        }
        fragment.setArguments(args);
        return fragment;
    }

    private void updateQuickLinksLayout(DisplayMetrics displayMetrics) {
        // Half the screen width plus the header image overflow; on a 1080-pixel-wide screen with a
        // 40-pixel overflow this gives 580. The quick links start at the expanded header height
        // plus two general margins.
        int expandedHeaderOffset = displayMetrics.widthPixels / 2 + HomePageDimens.getHeaderImageOverflowWidth(getContext());
        int titleStartPadding = HomePageDimens.getHeaderTitleOffset(getContext());
        this.quickLinksView.setLayoutMetrics
                (this.headerView.getExpandedHeight() + HomePageDimens.getGeneralMargin(getContext()) * 2, expandedHeaderOffset, titleStartPadding);
        // Reapplying the stored collapse fraction puts the quick links and header back at their
        // current scroll state after the new metrics are set.
        onCollapseProgress(this.collapseProgress);
    }

    @Override
    public void onFocusRequested(FeedView feedView) {
        this.headerView.announceProfileFocus();
    }

    @Override
    public void onExpandedOffsetChanged(float fullyExpandedOffset) {
        this.feedView.setFullyExpandedOffset((int) fullyExpandedOffset);
    }

    @Override
    public void onCollapseProgress(float offset) {
        // While the menu is open with the header fully collapsed, further progress is ignored, so
        // the header stays collapsed underneath the menu.
        if (!this.isMenuShowing || this.collapseProgress != 1.0f) {
            this.collapseProgress = offset;
            this.quickLinksView.setCollapseProgress(this.collapseProgress);
            this.headerView.setCollapseProgress(this.collapseProgress);
            // An overlay that openMenu created before full collapse starts invisible; reaching 1.0
            // reveals it and blurs the content view with the same arguments openMenu uses.
            if (this.collapseProgress >= 1.0f && this.blurOverlay != null && this.blurOverlay.getVisibility() == View.INVISIBLE) {
                this.blurOverlay.setVisibility(View.VISIBLE);
                this.blurOverlay.blurBackground(getBlurSourceView(), 20.0f, Color.argb(175, 250, 250, 250));
            }
        }
    }

    @Override
    public void resetSelection() {
    }

    // The person-selection panel of the header: it opens only over the feed (not over the menu)
    // and only when the user has other people to switch to; the feed hides behind it.
    @Override
    public boolean canShowSelection() {
        return !this.isMenuShowing && getUserContext().hasProxySubjects();
    }

    @Override
    public void onSelectionOpened() {
        hideFeed();
        this.quickLinksView.setVisible(false);
    }

    @Override
    public void onSelectionClosing() {
        this.feedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionClosed() {
        this.quickLinksView.setVisible(true);
    }

    public void selectPerson(IPEPerson person) {
        // The application's current person is switched only when a person was already selected and
        // the new one has a different identifier; the very first selection and a null person skip
        // the switch. The feed model is then given the new person and the full person list.
        if (!(this.selectedPerson == null || person == null || this.selectedPerson.getIdentifier().equals(person.getIdentifier()))) {
            ComponentAPIProvider.getComponentAPIProvider().get
                    (ComponentAPIKey.Application, IApplicationComponentAPI.class).switchCurrentPerson(getContext(), person);
        }
        this.selectedPerson = person;
        this.feedModel.updatePersons(person, getUserContext().getPersonList());
    }

    @Override
    public void onPersonSelected(IPEPerson person) {
        selectPerson(person);
        this.headerView.setPerson(person);
        this.quickLinksView.setSelectedPerson(person);
        if (this.personMenuView != null) {
            this.personMenuView.refresh();
        }
    }

    @Override
    public void onMenuAction(Context context, IPEPerson person, FeedAction feedAction) {
        // A refresh action returns here, before any menu handling or launching.
        if (feedAction instanceof FeedActionButtonsControl.RefreshFeedAction) {
            refreshFeed(context);
            return;
        }
        // Actions are told apart by comparing activity descriptors, ignoring case, with freshly
        // built More, Logout and Switch-org menu items. More opens the menu without forcing it.
        if (feedAction.getActivityDescriptor().equalsIgnoreCase(HomePageMenuItems.createMoreMenuItem(getContext()).getActivityDescriptor())) {
            openMenu(false);
        } else {
            // Every action other than More hides the person menu first.
            if (this.personMenuView != null) {
                this.personMenuView.hide();
            }
            if (feedAction.getActivityDescriptor().equalsIgnoreCase(HomePageMenuItems.createLogoutMenuItem(getContext()).getActivityDescriptor())) {
                IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider()
                        .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
                if (appAPI != null) {
                    appAPI.logout(getContext());
                }
            } else if (feedAction.getActivityDescriptor().equalsIgnoreCase(HomePageMenuItems.createSwitchOrgMenuItem(getContext()).getActivityDescriptor())) {
                IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider()
                        .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
                if (appAPI != null) {
                    appAPI.switchOrg(getContext());
                }
            } else {
                boolean handled = false;
                // The fullscreen path needs a user context, a patient rather than only a person,
                // and a Now action. It builds a patient context for that patient. When the
                // component returns a fragment, it makes the patient current and then launches the
                // fragment as a new workflow from the action's transition view.
                if (getUserContext() != null && person instanceof IPEPatient && feedAction instanceof MyChartNowFeedCell.MyChartNowAction) {
                    PatientContext currentPatientContext = ContextProvider.get().getContext(getUserContext().getOrganization(),
                            getUserContext().getUser(), (IPEPatient) person);
                    MyChartNowFeedCell.MyChartNowAction myChartNowAction = (MyChartNowFeedCell.MyChartNowAction) feedAction;
                    IMyChartNowComponentAPI myChartNowAPI = ComponentAPIProvider.getComponentAPIProvider()
                            .get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                    if (myChartNowAPI != null) {
                        Fragment fullscreenFragment = myChartNowAPI.getMyChartNowFullscreenFragment(currentPatientContext);
                        if (fullscreenFragment != null) {
                            IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider()
                                    .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
                            if (appAPI != null) {
                                appAPI.switchCurrentPerson(context, person);
                            }
                            this.componentHost.launchComponentFragment(fullscreenFragment, NavigationType
                                    .NEW_WORKFLOW, myChartNowAction.getTransitionView());
                            handled = true;
                        }
                    }
                }
                // Anything not launched above falls back to a deep link by activity descriptor,
                // for the given person or else the selected one; nothing happens if the deep-link
                // API is absent.
                if (!handled) {
                    if (person == null) {
                        person = this.selectedPerson;
                    }
                    IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                            .get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
                    if (deepLinkComponentAPI != null) {
                        deepLinkComponentAPI.launchActivity(getActivity(), person, feedAction.getActivityDescriptor(), null);
                    }
                }
            }
        }
    }

    @Override
    public void onLinkSelected(Context context, @Nullable IPEPerson person, String link, @Nullable String originalLinkText) {
        // A null person falls back to the selected one. The link and its original text go to the
        // deep-link API, which is looked up under the Application key.
        if (person == null) {
            person = this.selectedPerson;
        }
        IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider
                .getComponentAPIProvider().get(ComponentAPIKey.Application,
                IDeepLinkComponentAPI.class);
        if (deepLinkComponentAPI != null) {
            deepLinkComponentAPI.launchActivity(getActivity(), person, link, originalLinkText);
        }
    }

    @Override
    public boolean canCloseMenu() {
        // Refused while menus are loading or while the feed is not ready. Otherwise an open menu
        // is closed but kept (not released) and flagged to reopen, and the quick links are hidden
        // in either case.
        if (this.menuViewModel.getLoadState() == LoadableViewModel.LoadState.LOADING || !this.feedView.getReadyForDisplay()) {
            return false;
        }
        if (this.isMenuShowing) {
            this.reopenMenuOnClose = true;
            closeMenu(false, false);
        }
        this.quickLinksView.setVisible(false);
        return true;
    }

    @Override
    public void switchPerson(IPEPerson person) {
        // Unlike onPersonSelected, this leaves the header and any cached person menu untouched.
        selectPerson(person);
        this.quickLinksView.setSelectedPerson(person);
    }

    @Override
    public void hideFeed() {
        this.feedView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMenuClosed() {
        // When a reopen was flagged, the menu is opened with force, so openMenu's check on the
        // header selection panel is bypassed and the quick links stay hidden.
        this.feedView.setVisibility(View.VISIBLE);
        if (this.reopenMenuOnClose) {
            this.reopenMenuOnClose = false;
            openMenu(true);
            return;
        }
        this.quickLinksView.setVisible(true);
    }

    @Override
    public void onPersonListChanged() {
        // Reapplies the selected person to the quick links and checks whether the Now screen
        // should open, since the new list may change which sections belong to that person.
        this.quickLinksView.setSelectedPerson(this.selectedPerson);
        showMyChartNowIfNeeded();
    }

    @Override
    public View getBlurSourceView() {
        // The content frame is what both blur calls in this class capture for the background.
        return this.contentView;
    }

    @Override
    public void onMenuDismissRequested() {
        // Releases the menu view, so the next openMenu builds a fresh one, and shows the quick
        // links again.
        closeMenu(true, true);
    }

    @Override
    public void onOnboardingFinished() {
        if (this.proxySplashScreenView != null) {
            this.rootView.removeView(this.proxySplashScreenView);
            this.proxySplashScreenView = null;
        }
        if (this.onboardingView != null) {
            this.rootView.removeView(this.onboardingView);
            this.onboardingView = null;
        }
        this.overlayHandled = true;
        updateReadyForDisplay();
        showMyChartNowIfNeeded();
        this.componentHost.setAllowPopUpInterruptions(true);
        this.headerView.setVisibility(View.VISIBLE);
        this.quickLinksContainer.setVisibility(View.VISIBLE);
        this.feedView.setVisibility(View.VISIBLE);
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            this.headerView.announceProfileFocus();
        }
    }

    @Override
    public void onProxySplashResult(boolean shouldOnboard) {
        // When onboarding is needed, the onboarding view replaces the splash and stays until it
        // reports that it has finished.
        if (shouldOnboard) {
            if (this.proxySplashScreenView != null) {
                this.rootView.removeView(this.proxySplashScreenView);
                this.proxySplashScreenView = null;
            }
            // Any proxy splash view is removed first, so only one overlay is on the root at a time.
            this.onboardingView = (OnboardingView) LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_onboarding_activity, null);
            this.rootView.addView(this.onboardingView, new FrameLayout.LayoutParams(-1, -1));
            this.onboardingView.setup(getUserContext(), this);
            return;
        }
        // When no onboarding is needed, the first person in the list is selected, so the list must
        // not be empty; the splash view is then removed in onOnboardingFinished.
        onPersonSelected(getUserContext().getPersonList().get(0));
        onOnboardingFinished();
    }

    @Override
    public boolean handleBackNavigation() {
        // Back closes, in order, the menu, the header's selection panel, then a step inside
        // onboarding. After that it returns false, leaving back to the host, when there is no
        // application API or the app is self-submitted; otherwise it sends the task to the
        // background and consumes the event.
        if (this.isMenuShowing) {
            onMenuDismissRequested();
            return true;
        } else if (this.headerView.dismissIfShowing()) {
            return true;
        } else {
            if (this.onboardingView != null && this.onboardingView.handleBackNavigation()) {
                return true;
            }
            IApplicationComponentAPI appAPI = ComponentAPIProvider
                    .getComponentAPIProvider().get(ComponentAPIKey.Application,
                    IApplicationComponentAPI.class);
            if (appAPI == null || appAPI.isSelfSubmittedApp()) {
                return false;
            }
            getActivity().moveTaskToBack(true);
            return true;
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context must implement IComponentHost. The title is blanked and pop-up interruptions
        // stay off until an overlay is handled in setupViews or onOnboardingFinished.
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            this.componentHost = (IComponentHost) context;
            this.componentHost.setComponentTitle("");
            this.componentHost.setAllowPopUpInterruptions(false);
            return;
        }
        throw new IllegalStateException("MainViewFragment requires a component host");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes dimensions for the new display and relays out the quick links, then closes
        // the menu, the header's selection panel and redraws any splash.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        HomePageDimens.updateAspectRatio(displayMetrics);
        updateQuickLinksLayout(displayMetrics);
        // On the feed's next layout it scrolls to the top and refreshes once; the listener removes
        // itself after its first call.
        this.feedView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            boolean hasRefreshed = false;

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                    oldRight, int oldBottom) {
                if (!this.hasRefreshed) {
                    this.hasRefreshed = true;
                    HomePageFragment.this.feedView.scrollToTop();
                    HomePageFragment.this.feedView.refresh();
                }
                HomePageFragment.this.feedView.removeOnLayoutChangeListener(this);
            }
        });
        closeMenu(true, true);
        this.headerView.dismissSelectionIfShown();
        if (this.proxySplashScreenView != null) {
            this.proxySplashScreenView.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything below runs only when no application API is found or the user is fully
        // authenticated; otherwise the view models and receiver stay null, and setupViews then
        // does nothing.
        super.onCreate(savedInstanceState);
        boolean shouldResumeMenu = false;
        IApplicationComponentAPI appAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application,
                IApplicationComponentAPI.class);
        if (appAPI == null || appAPI.isFullyAuthenticated()) {
            IPEPerson restoredPerson = null;
            // On recreation the overlay flag is restored and the saved person id is matched
            // against the person list; when no person matches, restoredPerson stays null and the
            // normal choice below applies.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(KEY_OVERLAY_HANDLED)) {
                    this.overlayHandled = savedInstanceState.getBoolean(KEY_OVERLAY_HANDLED);
                }
                if (savedInstanceState.containsKey(KEY_OVERLAY_HANDLED)) {
                    IPEPerson resumePerson = null;
                    String personId = savedInstanceState.getString(KEY_SAVED_PERSON);
                    Iterator it = getUserContext().getPersonList().iterator();
                    while (it.hasNext()) {
                        IPEPerson person = (IPEPerson) it.next();
                        if (person.getIdentifier().equals(personId)) {
                            resumePerson = person;
                            break;
                        }
                    }
                    restoredPerson = resumePerson;
                }
            }
            this.shortcutsObserver = createShortcutsObserver();
            // Both view models are scoped to the activity, so they outlive a recreated fragment
            // and are shared with other fragments of the same activity.
            this.feedModel = ViewModelProviders.of(getActivity()).get(FeedLiveModel.class);
            // Each change to the feed sections goes to onFeedSectionsChanged, which may open the
            // Now screen once no overlay is pending.
            this.feedModel.getSections(getActivity(), getUserContext()).observe(this, new Observer<List<FeedSection>>() {
                public void onFeedLoaded(List<FeedSection> list) {
                    HomePageFragment.this.onFeedSectionsChanged();
                }

                @Override
                public void onChanged(List<FeedSection> list) {
                    this.onFeedLoaded(list);
                }
            });
            this.menuViewModel = ViewModelProviders.of(getActivity()).get(MenuViewModel.class);
            // Starts the menu load; getMenuEntries and openMenu later read the same live data.
            this.menuViewModel.getMenus(getUserContext());
            this.menuViewModel.getShortcutsLiveData(getUserContext()).observe(this, this.shortcutsObserver);
            if (restoredPerson != null) {
                selectPerson(restoredPerson);
            } else {
                // The preset person is used only when no overlay was handled yet, none was
                // requested, and the preset id is found. Otherwise the resolved active person is
                // used, and failing that the first person in the list.
                if (!(this.overlayHandled || getOverlayType() != HomepageOverlayType.NONE || getPresetPerson() == null)){
                    shouldResumeMenu = true;
                }
                IPEPerson mPerson;
                if (shouldResumeMenu) {
                    mPerson = getPresetPerson();
                } else if (ActivePersonResolver.resolve(getUserContext()) != null) {
                    mPerson = ActivePersonResolver.resolve(getUserContext());
                } else {
                    mPerson = getUserContext().getPersonList().get(0);
                }
                selectPerson(mPerson);
            }
            // On a broadcast the current person is reselected, which refreshes the header, quick
            // links and menu, and the feed is invalidated.
            this.preferencesReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    HomePageFragment.this.onPersonSelected(HomePageFragment.this.selectedPerson);
                    ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage,
                            IHomePageComponentAPI.class).notifyFeedInvalidated(context);
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.preferencesReceiver,
                    new IntentFilter("personalPreferencesUpdated"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root stays invisible until the first window insets arrive.
        this.rootView = (FrameLayout) inflater.inflate(R.layout.wp_hmp_main, container, false);
        this.contentView = (FrameLayout) this.rootView.findViewById(R.id.wp_content);
        this.feedView = (FeedView) this.rootView.findViewById(R.id.wp_feed);
        this.quickLinksView = (QuickLinksView) this.rootView.findViewById(R.id.wp_quicklinks);
        this.quickLinksContainer = (FrameLayout) this.rootView.findViewById(R.id.wp_quicklink_container);
        this.headerView = (HeaderView) this.rootView.findViewById(R.id.wp_header);
        this.menuContainer = (FrameLayout) this.rootView.findViewById(R.id.wp_menu_content);
        this.blurHolder = (FrameLayout) this.rootView.findViewById(R.id.wp_blur_holder);
        this.rootView.setVisibility(View.INVISIBLE);
        this.rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The top inset is stored before setupViews, so the first view setup already sees
                // it.
                HomePageDimens.setTopInset(insets);
                if (!HomePageFragment.this.hasAppliedInsets) {
                    HomePageFragment.this.hasAppliedInsets = true;
                    HomePageFragment.this.rootView.setVisibility(View.VISIBLE);
                    HomePageFragment.this.setupViews();
                }
                // Every insets pass relays out the quick links and keeps the menu container above
                // the bottom system inset, and redraws any splash.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                HomePageFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                HomePageFragment.this.updateQuickLinksLayout(displayMetrics);
                FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) HomePageFragment.this.menuContainer.getLayoutParams();
                menuLayoutParams.bottomMargin = insets.getSystemWindowInsetBottom();
                HomePageFragment.this.menuContainer.setLayoutParams(menuLayoutParams);
                if (HomePageFragment.this.proxySplashScreenView != null) {
                    HomePageFragment.this.proxySplashScreenView.refresh();
                }
                return insets;
            }
        });
        if (!(getActivity() == null || getActivity().getWindow() == null)) {
            // The reenter shared-element transition reuses a copy of the window's exit transition.
            getActivity().getWindow().setSharedElementReenterTransition(getActivity().getWindow().getSharedElementExitTransition().clone());
        }
        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment skip an overlay that was already dismissed.
        outState.putBoolean(KEY_OVERLAY_HANDLED, this.overlayHandled);
        // The person is saved only when one is selected.
        if (this.selectedPerson != null) {
            outState.putString(KEY_SAVED_PERSON, this.selectedPerson.getIdentifier());
        }
    }

    @Override
    public void onDestroy() {
        // Removes the preferences receiver registered in onCreate; it is null when onCreate
        // skipped its setup.
        super.onDestroy();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        if (this.preferencesReceiver != null) {
            broadcastManager.unregisterReceiver(this.preferencesReceiver);
            this.preferencesReceiver = null;
        }
    }

    @Override
    public void onRetainedConfigurationChange() {
    }

    /**
     * Opens MyChart Now for the selected patient when the feed offers it and it has not yet been shown.
     * @return true if MyChart Now was launched.
     */
    private boolean showMyChartNowIfNeeded() {
        // Only patients qualify; any other person, or sections that have not loaded, give false.
        IPEPerson person = this.selectedPerson;
        if (person instanceof IPEPatient) {
            IPEPatient patient = (IPEPatient) person;
            List<FeedSection> sections = this.feedModel.getSections(getActivity(), getUserContext()).getValue();
            if (sections == null) {
                return false;
            }
            MyChartNowFeedItem nowItem = null;
            // The outer loop does not stop at the first match, so when several sections belong to
            // the person, the Now item found in the last of them wins.
            for (FeedSection feedSection : sections) {
                if (Objects.equals(feedSection.getPerson(getUserContext()), person)) {
                    for (FeedItem feedItem : feedSection.getItems()) {
                        if (feedItem instanceof MyChartNowFeedItem) {
                            nowItem = (MyChartNowFeedItem) feedItem;
                            break;
                        }
                    }
                }
            }
            if (nowItem == null) {
                return false;
            }
            // The context id is stored on the patient even when the screen is not opened.
            patient.setNowContextId(nowItem.getNowContextId());
            IMyChartNowComponentAPI myChartNowAPI = ComponentAPIProvider.getComponentAPIProvider()
                    .get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            // Opens through onLinkSelected with a fixed deep link, and only when the component
            // reports it has not yet been shown for the current patient.
            if (myChartNowAPI != null && !myChartNowAPI.getMyChartNowHasShownForCurrPatient()) {
                onLinkSelected(getContext(), person, "epichttp://MyChartNow/Home", null);
                return true;
            }
        }
        return false;
    }

    private void refreshFeed(Context context) {
        // When menus did not load successfully, the feed is withheld from display and shortcuts
        // are refetched with the force flag. The feed is invalidated through the homepage
        // component API in every case.
        if (this.menuViewModel.getLoadState() != LoadableViewModel.LoadState.SUCCESS) {
            this.feedView.setReadyForDisplay(false);
            this.menuViewModel.getShortcuts(getUserContext(), true);
        }
        ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class).notifyFeedInvalidated(context);
    }

    private void openMenu(boolean force) {
        // Does nothing when the header's selection panel is open (unless forced), the menu is
        // already showing, no person is selected, or no menus have loaded.
        if (!this.headerView.isSelectionShown() || force) {
            if (!(this.isMenuShowing || this.selectedPerson == null || getMenuEntries() == null)) {
                // A cached menu view is reused when its person's id matches, ignoring case;
                // otherwise one is built from that person's sections, or an empty array, and an
                // HTML-stripped welcome title.
                if (this.personMenuView == null || !this.personMenuView.getSelectedPerson().getIdentifier().equalsIgnoreCase(this.selectedPerson.getIdentifier())) {
                    Object entries = null;
                    String welcomeMessage = "";
                    if (getMenuEntries().containsKey(this.selectedPerson.getIdentifier())) {
                        entries = getMenuEntries().get(this.selectedPerson.getIdentifier());
                    }
                    if (entries == null) {
                        entries = new MenuSection[0];
                    }
                    Map<String, String> menuTitles = this.menuViewModel.getMenuTitles();
                    if (menuTitles != null && menuTitles.containsKey(this.selectedPerson.getIdentifier())) {
                        welcomeMessage = StringUtils.removeHtml(menuTitles.get(this.selectedPerson.getIdentifier()));
                    }
                    this.personMenuView = new PersonMenuView(getContext(), getUserContext(), this.selectedPerson, (MenuSection[]) entries, welcomeMessage, this);
                }
                this.feedView.scrollPastHeader();
                // A new overlay is added at index 0 of the blur holder on each open, and tapping
                // it dismisses the menu.
                this.blurOverlay = new BlurOverlay(getContext());
                this.blurHolder.addView(this.blurOverlay, 0, new FrameLayout.LayoutParams(-1, -1));
                this.blurOverlay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        HomePageFragment.this.onMenuDismissRequested();
                    }
                });
                // The overlay is kept out of keyboard focus and out of the accessibility tree.
                this.blurOverlay.setFocusable(false);
                this.blurOverlay.setFocusableInTouchMode(false);
                this.blurOverlay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // It is blurred right away only when the header is fully collapsed; otherwise it
                // stays invisible until onCollapseProgress reaches 1.0.
                if (this.collapseProgress >= 1.0f) {
                    this.blurOverlay.blurBackground(getBlurSourceView(), 20.0f, Color.argb(175, 250, 250, 250));
                } else {
                    this.blurOverlay.setVisibility(View.INVISIBLE);
                }
                this.quickLinksView.setVisible(false);
                FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) this.menuContainer.getLayoutParams();
                // On tall screens the menu starts below the header title area, the same top margin
                // the feed gets in setupViews; otherwise at the very top.
                menuLayoutParams.topMargin = HomePageDimens.isTallScreen() ? getMenuTopMargin() : 0;
                this.menuContainer.setLayoutParams(menuLayoutParams);
                this.menuContainer.addView(this.personMenuView, new FrameLayout.LayoutParams(-1, -1));
                this.isMenuShowing = true;
                // The feed is hidden and the header drops accessibility focus while the menu is
                // shown; closeMenu restores both.
                this.feedView.setVisibility(View.INVISIBLE);
                this.headerView.disableAccessibilityFocus();
                this.personMenuView.show();
            }
        }
    }

    private void closeMenu(boolean releaseMenu, boolean showQuickLinks) {
        // No-op unless the menu is showing. releaseMenu drops the view so openMenu builds a new
        // one, while false keeps it for reuse. showQuickLinks set to false leaves the quick links
        // hidden, as canCloseMenu and the reopen path need.
        if (this.isMenuShowing) {
            this.isMenuShowing = false;
            if (this.personMenuView != null) {
                // The soft keyboard of any focused view is hidden before the menu view is removed.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view
                            .getWindowToken(), 0);
                }
                this.menuContainer.removeView(this.personMenuView);
                if (releaseMenu) {
                    this.personMenuView = null;
                }
                if (showQuickLinks) {
                    this.quickLinksView.setVisible(true);
                }
                if (this.blurOverlay != null) {
                    // The overlay is released and removed only after the 200 ms fade ends. The
                    // callback acts on the overlay that was faded out.
                    final BlurOverlay fadingOverlay = this.blurOverlay;
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fadingOverlay, "alpha", new float[]{1.0f, 0.0f});
                    fadeOut.setDuration(200L);
                    fadeOut.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            fadingOverlay.release();
                            HomePageFragment.this.blurHolder.removeView(fadingOverlay);
                            if (HomePageFragment.this.blurOverlay == fadingOverlay) {
                                HomePageFragment.this.blurOverlay = null;
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    fadeOut.start();
                }
                // Notifying the feed of the collapse change lets it resync with the header after
                // being hidden.
                this.feedView.setVisibility(View.VISIBLE);
                this.feedView.notifyCollapseChanged();
                this.headerView.enableAccessibilityFocus();
                // With TalkBack on, the feed returns to the top and the closing of the menu is
                // announced.
                if (AccessibilityUtil.isTalkBackEnabled(getActivity())) {
                    this.feedView.scrollToTop();
                    this.rootView.announceForAccessibility(getResources().getString(R.string.wp_homepage_accessibility_closed_menu));
                }
            }
        }
    }

    private UserContext getUserContext() {
        // Null when there are no arguments or no user context among them.
        if (getArguments() == null || !getArguments().containsKey(KEY_USER_CONTEXT)) {
            return null;
        }
        return (UserContext) getArguments().getParcelable(KEY_USER_CONTEXT);
    }

    private HomepageOverlayType getOverlayType() {
        // Missing arguments mean no overlay.
        if (getArguments() == null || !getArguments().containsKey(KEY_OVERLAY)) {
            return HomepageOverlayType.NONE;
        }
        return HomepageOverlayType.fromId(getArguments().getInt(KEY_OVERLAY));
    }

    private IPEPerson getPresetPerson() {
        // Null when no preset id was given or no person in the list has that id.
        if (getArguments() != null && getArguments().containsKey(KEY_PRESET_PERSON_ID)) {
            String targetPersonId = getArguments().getString(KEY_PRESET_PERSON_ID);
            for (IPEPerson person : getUserContext().getPersonList()) {
                if (person.getIdentifier().equals(targetPersonId)) {
                    return person;
                }
            }
        }
        return null;
    }

    private Map<String, MenuItem2[]> getShortcuts() {
        // Null for a missing model, live data or value, or an empty map, so callers treat empty
        // shortcuts the same as not loaded.
        if (this.menuViewModel == null || this.menuViewModel.getShortcutsLiveData(getUserContext()) == null || this.menuViewModel.getShortcutsLiveData(getUserContext())
                .getValue() == null || this.menuViewModel.getShortcutsLiveData(getUserContext()).getValue().size() <= 0) {
            return null;
        }

        return  this.menuViewModel.getShortcutsLiveData(getUserContext()).getValue();
    }

    private Map<String, MenuSection[]> getMenuEntries() {
        // Same rule as getShortcuts: an empty or missing menu map gives null, which openMenu
        // treats as nothing to show.
        if (this.menuViewModel == null || this.menuViewModel.getMenus(getUserContext()) == null || this.menuViewModel.getMenus(getUserContext()).getValue() == null || this
                .menuViewModel.getMenus(getUserContext()).getValue().size() <= 0) {
            return null;
        }

        return this.menuViewModel.getMenus(getUserContext()).getValue();
    }

    private void setupViews() {
        // Runs from the first insets pass and does nothing when onCreate skipped creating the feed
        // model.
        if (this.feedModel != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            HomePageDimens.updateAspectRatio(displayMetrics);
            this.headerView.setHeaderListener(this);
            this.headerView.bind(getUserContext(), this.selectedPerson);
            this.headerView.setMenu(this.menuViewModel);
            FrameLayout.LayoutParams quicklinksLayoutParams = (FrameLayout.LayoutParams) this.quickLinksView.getLayoutParams();
            // The quick-links view is made twice the larger screen dimension tall; on a 1080 by
            // 2340 display that is 4680 pixels.
            quicklinksLayoutParams.height = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) * 2;
            this.quickLinksView.setLayoutParams(quicklinksLayoutParams);
            this.quickLinksView.bind(getUserContext(), this.menuViewModel);
            this.quickLinksView.setSelectedPerson(this.selectedPerson);
            this.quickLinksView.setQuickLinksListener(this);
            // Quick links are shown now only if a person is selected and shortcuts have already
            // arrived; otherwise the shortcuts observer shows them later.
            if (!(this.selectedPerson == null || getShortcuts() == null)) {
                this.quickLinksView.setVisible(true);
            }
            // Same layout metrics as updateQuickLinksLayout, but without reapplying the collapse
            // progress.
            int expandedHeaderOffset = displayMetrics.widthPixels / 2 + HomePageDimens.getHeaderImageOverflowWidth(getContext());
            int titleStartPadding = HomePageDimens.getHeaderTitleOffset(getContext());
            this.quickLinksView.setLayoutMetrics
                    (this.headerView.getExpandedHeight() + HomePageDimens.getGeneralMargin(getContext()) * 2, expandedHeaderOffset, titleStartPadding);
            // The feed's fully expanded offset is the expanded header height plus one general
            // margin, the same value the shortcut-failure path sets.
            this.feedView.bind(getActivity(), getUserContext(), getMenuTopMargin(), this.headerView.getExpandedHeight() + HomePageDimens.getGeneralMargin(getContext()),
                    this.feedModel, this);
            updateReadyForDisplay();
            if (AccessibilityUtil.isTalkBackEnabled(getActivity())) {
                // The welcome announcement uses the user's nickname and the organization's brand
                // name.
                this.rootView.announceForAccessibility(getResources().getString(R.string.wp_homepage_accessibility_welcome, getUserContext().getUser().getNickname(getContext(), true), getUserContext()
                        .getOrganization().getMyChartBrandName()));
            }
            this.rootView.setBackgroundColor(getHomePageBackgroundColor(getContext()));
            // Onboarding takes priority over the proxy splash. It shows when requested, or under
            // default logic when not yet completed. The splash shows when requested, or under
            // default logic when the user has proxy subjects and no active person resolves. Either
            // overlay hides the header, quick links and feed and returns early, leaving
            // overlayHandled false and pop-ups off.
            if (getOverlayType() != HomepageOverlayType.NONE && !this.overlayHandled) {
                if (getOverlayType() == HomepageOverlayType.ONBOARDING_SCREEN || (getOverlayType() == HomepageOverlayType.USE_DEFAULT_LOGIC
                        && !OnboardingView.hasCompletedOnboarding(getContext(), getUserContext()))) {
                    this.onboardingView = (OnboardingView) LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_onboarding_activity, null);
                    this.rootView.addView(this.onboardingView, new FrameLayout.LayoutParams(-1, -1));
                    this.onboardingView.setup(getUserContext(), this);
                    this.headerView.setVisibility(View.INVISIBLE);
                    this.quickLinksContainer.setVisibility(View.INVISIBLE);
                    this.feedView.setVisibility(View.INVISIBLE);
                    return;
                }
                if (getOverlayType() == HomepageOverlayType.PROXY_SPLASH_SCREEN || (getOverlayType() == HomepageOverlayType.USE_DEFAULT_LOGIC
                        && getUserContext().hasProxySubjects() && ActivePersonResolver.resolve(getUserContext()) == null)) {
                    this.proxySplashScreenView = (ProxySplashScreenView) LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_proxy_splash_screen, null);
                    this.rootView.addView(this.proxySplashScreenView, new FrameLayout.LayoutParams(-1, -1));
                    this.proxySplashScreenView.setup(getUserContext(), this);
                    this.headerView.setVisibility(View.INVISIBLE);
                    this.quickLinksContainer.setVisibility(View.INVISIBLE);
                    this.feedView.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            // Reached only when no overlay is pending.
            this.overlayHandled = true;
            // The menus may have loaded before this first layout; the feed shows now that no overlay is pending.
            updateReadyForDisplay();
            this.componentHost.setAllowPopUpInterruptions(true);
            showMyChartNowIfNeeded();
        }
    }

    private int getMenuTopMargin() {
        // One general margin plus the header title offset; used both for the feed binding and for
        // the menu's top margin on tall screens.
        return HomePageDimens.getGeneralMargin(getContext()) + HomePageDimens.getHeaderTitleOffset(getContext());
    }

    private void updateReadyForDisplay() {
        // Ready needs all three: a selected person, non-empty shortcuts and no pending overlay.
        this.feedView.setReadyForDisplay(this.selectedPerson != null && getShortcuts() != null && this.overlayHandled);
    }

    private Observer<Map<String, MenuItem2[]>> createShortcutsObserver() {
        return new Observer<Map<String, MenuItem2[]>>() {
            public void onMenusLoaded(Map<String, MenuItem2[]> map) {
                // After a failed load the feed is reloaded, given its expanded offset directly and
                // marked ready regardless of person or overlay state. Otherwise the quick links
                // are shown and rebound, and readiness is rechecked.
                if (HomePageFragment.this.menuViewModel.loadState == LoadableViewModel.LoadState.FAILURE) {
                    HomePageFragment.this.feedModel.reload();
                    HomePageFragment.this.feedView.setFullyExpandedOffset(HomePageFragment.this.headerView.getExpandedHeight() + HomePageDimens.getGeneralMargin(HomePageFragment.this.getContext()));
                    HomePageFragment.this.feedView.setReadyForDisplay(true);
                    return;
                }
                HomePageFragment.this.quickLinksView.setVisible(true);
                HomePageFragment.this.quickLinksView.bind(HomePageFragment.this.getUserContext(), HomePageFragment.this.menuViewModel);
                HomePageFragment.this.updateReadyForDisplay();
            }

            @Override
            public void onChanged(Map<String, MenuItem2[]> map) {
                this.onMenusLoaded(map);
            }
        };
    }

    private void onFeedSectionsChanged() {
        // The Now screen is checked only when no overlay was requested or the overlay is done, so
        // it never opens over onboarding or the splash.
        if (getOverlayType() == HomepageOverlayType.NONE || this.overlayHandled) {
            showMyChartNowIfNeeded();
        }
    }
}
